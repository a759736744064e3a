package com.talvaro.ttsengine.autotts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.widget.Spinner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part, as Android plays it: the other TTS engines (stand-ins registered with the
 * package manager, answering CHECK_TTS_DATA with their voices), the binding of the app's own
 * engine, and the synthesis thread that hands it a text.
 */
class Host {
	static final HashMap<String, ArrayList<String>> engineVoices = new HashMap<String, ArrayList<String>>();
	static ServiceController<AutoTtsService> service;

	/** The two stand-in engines, with English from both. */
	static void addEngines() {
		addEngine("tts.one", "Engine One", "en-US", "vi-VN");
		addEngine("tts.two", "Engine Two", "fr-FR", "en-GB");
	}

	/** Registers a stand-in engine, with its check activity; one with no voices answers its check with no list. */
	static void addEngine(String name, String label, String... voices) {
		ComponentName component = new ComponentName(name, name + ".Engine");
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Listed as a TTS service, with an activity that takes ACTION_CHECK_TTS_DATA.
		packageManager.addServiceIfNotPresent(component).nonLocalizedLabel = label;
		IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packageManager.addIntentFilterForService(component, filter);
		packageManager.addActivityIfNotPresent(component);
		IntentFilter check = new IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		check.addCategory(Intent.CATEGORY_DEFAULT);
		packageManager.addIntentFilterForActivity(component, check);
		engineVoices.put(name, new ArrayList<String>(Arrays.asList(voices)));
	}

	/** Opens the settings screen and follows its reloads until the mode panel shows. */
	static ActivityController<AutoTtsSettings> open() {
		AutoTtsService.lstTTS.clear(); // each test is a new process
		// a check that no activity takes fails, as on Android
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ActivityController<AutoTtsSettings> controller = Robolectric.buildActivity(AutoTtsSettings.class).setup();
		AutoTtsSettings activity;
		// The screen may recreate itself after its checks. The loop runs again on the new one
		// until it stays.
		do {
			activity = controller.get();
			// Binding first fills lstTTS before the screen's engines are started.
			bind();
			TextToSpeech autoTts = ReflectionHelpers.getField(activity, "mAutoTTS");
			init(autoTts);
			init(ReflectionHelpers.getField(activity, "mTTS"));
			IntentForResult check;
			// Answers every check the screen started. An engine with no voices gets a result with
			// no list.
			while ((check = shadowOf(activity).getNextStartedActivityForResult()) != null) {
				ArrayList<String> voices = engineVoices.get(check.intent.getPackage());
				shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, voices.isEmpty()
						? new Intent() : new Intent().putStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES, voices));
			}
			shadowOf(Looper.getMainLooper()).idle(); // the screen's own reload
			// When the screen shuts its TextToSpeech down, the service goes too, so the next round
			// binds afresh.
			if (shadowOf(autoTts).isShutdown())
				service.destroy();
		} while (controller.get() != activity);
		return controller;
	}

	/** The app's own TextToSpeech binds to its engine: Android creates it, and its engines start. */
	static void bind() {
		// create runs onCreate, which reads the saved settings and starts one TextToSpeech per
		// engine.
		service = Robolectric.buildService(AutoTtsService.class).create();
		for (clsTTS tts : AutoTtsService.lstTTS)
			init(tts.getTTS());
	}

	/** A person's click on a view, or choice of a spinner's item; the screen then reacts. */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void select(Activity activity, int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static List<Object> items(Activity activity, int id) {
		Spinner spinner = activity.findViewById(id);
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++)
			items.add(spinner.getItemAtPosition(i));
		return items;
	}

	static void init(TextToSpeech tts) {
		// Reports a successful init, which makes each engine READY for getTTS.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	/**
	 * Hands a text to the engine on a synthesis thread of its own, as Android does, with the
	 * request's language; returns what each engine was given ("engine locale: [texts]", the locale
	 * that it was last set to), then the callback's calls.
	 */
	static List<String> synthesize(String text, String language, String country, String variant)
			throws InterruptedException {
		final SynthesisRequest request = new SynthesisRequest(text, new Bundle());
		// Set by reflection, since the request has no public setter for its language.
		ReflectionHelpers.callInstanceMethod(request, "setLanguage", ClassParameter.from(String.class, language),
				ClassParameter.from(String.class, country), ClassParameter.from(String.class, variant));
		final List<String> calls = new ArrayList<String>();
		// Records each callback call by name and returns 0, false or null to suit its type.
		final SynthesisCallback callback = (SynthesisCallback) Proxy.newProxyInstance(Host.class.getClassLoader(),
				new Class<?>[] {SynthesisCallback.class}, (proxy, method, args) -> {
					calls.add(method.getName());
					return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
				});
		// Counts taken first, so only texts from this call are reported.
		HashMap<clsTTS, Integer> before = new HashMap<clsTTS, Integer>();
		for (clsTTS tts : AutoTtsService.lstTTS)
			before.put(tts, shadowOf(tts.getTTS()).getSpokenTextList().size());
		// speak blocks its thread until the utterance is done. Idling the main looper meanwhile
		// lets what is posted there run, so the thread can end.
		Thread thread = new Thread(() -> service.get().onSynthesizeText(request, callback));
		thread.start();
		while (thread.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			thread.join(10);
		}
		List<String> given = new ArrayList<String>();
		for (clsTTS tts : AutoTtsService.lstTTS) {
			List<String> spoken = shadowOf(tts.getTTS()).getSpokenTextList();
			// Only engines that were given text appear, in lstTTS order.
			if (spoken.size() > before.get(tts))
				given.add(tts.getName() + " " + shadowOf(tts.getTTS()).getCurrentLanguage() + ": "
						+ spoken.subList(before.get(tts), spoken.size()));
		}
		given.add(calls.toString());
		return given;
	}
}

/*
 * Exercises the settings screen through Host with four engines: tts.one and tts.two with voices,
 * tts.bad whose check answers with no list, and tts.mute whose check activity is removed so that
 * starting it fails. The tests click radio buttons and pick spinner items. They then read back the
 * views, the service's static fields, the saved preferences and the voices that CheckVoiceData
 * reports. This pins the mapping between screen positions, stored values and what the engine
 * reads.
 */
package com.talvaro.ttsengine.autotts;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AutoTtsSettingsTest {
	private ActivityController<AutoTtsSettings> controller;
	private AutoTtsSettings activity;

	@Before
	public void open() {
		Host.addEngines();
		// With no voices, addEngine answers this engine's check with an Intent that carries no
		// voice list.
		Host.addEngine("tts.bad", "Bad Engine");
		Host.addEngine("tts.mute", "Mute Engine", "de-DE");
		// Host.open turns on activity checking, so the check for tts.mute fails to start and its
		// de-DE voice never reaches the language list.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(
				new ComponentName("tts.mute", "tts.mute.Engine")); // it can't take the check
		controller = Host.open();
		activity = controller.get();
	}

	/**
	 * Visibility of a view on the open settings screen, compared against VISIBLE or GONE.
	 */
	private int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	@Test
	public void opensWithEveryEnginesLanguagesSortedAndTheModePanel() {
		// Once Host.open returns, loading has ended: the progress view is hidden and the mode
		// panel is shown.
		assertEquals(GONE, visibility(R.id.linlaHeaderProgress));
		assertEquals(VISIBLE, visibility(R.id.ModeSettings));
		// the engines are checked in name order: tts.bad gives no list and tts.mute takes no check, and the others go on
		assertEquals(asList("English", "French", "Vietnamese"), Host.items(activity, R.id.talvaro_languages));
	}

	@Test
	public void radioButtonsShowTheirPanelAndSpinnersSetTheirLanguages() {
		int[] radios = {R.id.auto_mode_none, R.id.auto_mode_dual, R.id.auto_mode_auto};
		// For each mode, the expected visibility of the auto panel and then of the dual panel:
		// none shows neither, dual shows only the dual one and auto shows only the auto one.
		int[][] panels = {{GONE, GONE}, {GONE, VISIBLE}, {VISIBLE, GONE}};
		for (int mode = 0; mode < 3; mode++) {
			Host.click(activity, radios[mode]);
			// Each radio sets autoDetectMode at once, with its index in radios as the value.
			assertEquals(mode, AutoTtsService.autoDetectMode);
			assertEquals(panels[mode][0], visibility(R.id.AutoModeSettings));
			assertEquals(panels[mode][1], visibility(R.id.DualModeSettings));
		}
		Host.select(activity, R.id.auto_mode_language, 1);
		// Language spinners follow the sorted list English, French, Vietnamese, so position 1
		// stores the ISO3 code fra and position 2 stores vie.
		assertEquals("fra", AutoTtsService.autoModeLanguage);
		Host.click(activity, R.id.auto_mode_dual);
		Host.select(activity, R.id.dual_mode_language, 2);
		Host.select(activity, R.id.number_mode_language, 2);
		Host.select(activity, R.id.punc_mode_language, 1);
		assertEquals("vie", AutoTtsService.dualModeLanguage);
		// The number and punctuation spinners store their position itself: 2 is secondary and 1 is
		// primary.
		assertEquals(2, AutoTtsService.numberModeLanguage);
		assertEquals(1, AutoTtsService.puncModeLanguage);
	}

	@Test
	public void voiceSettingsListALanguagesVoicesAndMoveThePickedOneToTheTop() {
		Host.click(activity, R.id.go_to_voice_settings);
		assertEquals(GONE, visibility(R.id.ModeSettings));
		// English has one voice in each engine, each listed as the engine's label and the voice's
		// country.
		assertEquals(asList("Engine One, United States", "Engine Two, United Kingdom"),
				Host.items(activity, R.id.talvaro_voices));
		Host.select(activity, R.id.talvaro_voices, 1);
		// Picking the second voice makes it the language's default and moves it to the first
		// position.
		assertEquals(asList("Engine Two, United Kingdom", "Engine One, United States"),
				Host.items(activity, R.id.talvaro_voices));
		// in auto mode, a language other than the auto mode language can be disabled
		Host.click(activity, R.id.go_to_mode_settings);
		Host.click(activity, R.id.auto_mode_auto);
		Host.click(activity, R.id.go_to_voice_settings);
		Host.select(activity, R.id.talvaro_languages, 1);
		// Position 1 is French, whose list now starts with *Disabled ahead of its single voice,
		// Engine Two, France.
		assertEquals(asList("*Disabled", "Engine Two, France"), Host.items(activity, R.id.talvaro_voices));
	}

	@Test
	public void licencesButtonShowsTheNotice() {
		((ViewGroup) activity.findViewById(R.id.InnerRelativeLayout)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Open-source licenses", shadowOf(dialog).getTitle());
		// The notice is the first child of the dialog's custom view container, and its first
		// TextView carries the licence text.
		ViewGroup notice = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		assertTrue(((TextView) notice.getChildAt(0)).getText().toString().contains("Apache License, Version 2.0"));
	}

	@Test
	public void pauseSavesTheSettingsThatTheEngineAndTheNextOpeningRead() {
		Host.click(activity, R.id.auto_mode_dual);
		Host.select(activity, R.id.dual_mode_language, 1);
		// Tearing down both the screen and the service means the values checked next can come only
		// from what pause saved.
		controller.pause().stop().destroy();
		Host.service.destroy();

		Host.bind();
		// A new service's onCreate reads the saved mode and lists. lstEngines keeps every engine,
		// tts.bad and tts.mute included, in name order, while voices and languages come only from
		// engines whose check answered with a list.
		assertEquals(1, AutoTtsService.autoDetectMode);
		assertEquals("fra", AutoTtsService.dualModeLanguage);
		assertEquals(asList("tts.bad", "tts.mute", "tts.one", "tts.two"), AutoTtsService.lstEngines);
		assertEquals(asList("tts.one#en_US", "tts.one#vi_VN", "tts.two#fr_FR", "tts.two#en_GB"),
				AutoTtsService.lstVoices);
		assertEquals(asList("eng", "fra", "vie"), AutoTtsService.lstLanguages);
		Host.service.destroy();

		// The reopened screen restores the dual radio, its panel and the French spinner position
		// from the same preferences.
		AutoTtsSettings reopened = Host.open().get();
		assertTrue(((RadioButton) reopened.findViewById(R.id.auto_mode_dual)).isChecked());
		assertEquals(VISIBLE, reopened.findViewById(R.id.DualModeSettings).getVisibility());
		assertEquals(1, ((Spinner) reopened.findViewById(R.id.dual_mode_language)).getSelectedItemPosition());
	}

	@Test
	public void checkVoiceDataPassesWithTheSavedVoicesSkippingAMalformedOne() {
		controller.pause();
		SharedPreferences settings = activity.getSharedPreferences("auto_tts_settings", 0);
		// voice_1 held tts.one#vi_VN, and without a # the entry no longer splits into engine and
		// locale, so the Vietnamese voice drops out of the report.
		settings.edit().putString("voice_1", "tts.one").commit();
		CheckVoiceData check = Robolectric.buildActivity(CheckVoiceData.class,
				new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA)).setup().get();
		assertEquals(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, shadowOf(check).getResultCode());
		// After zxx-US, each voice is reported as language-country-autotts.engine. That is the
		// variant form whose text after autotts. the service takes as the engine.
		assertEquals(asList("zxx-US", "en-US-autotts.tts.one", "fr-FR-autotts.tts.two", "en-GB-autotts.tts.two"),
				shadowOf(check).getResultIntent().getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES));
	}
}

/*
 * Drives the app's engine through Host. Each test registers tts.one with en-US and vi-VN and
 * tts.two with fr-FR and en-GB, then opens the settings screen so that the service is bound and
 * its engines are ready. It then sets the service's static mode fields and checks what each engine
 * was handed. Each expected list names an engine, the locale it was last set to and its spoken
 * texts, joined by commas as List.toString does, and ends with the callback's calls.
 */
package com.talvaro.ttsengine.autotts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AutoTtsServiceTest {
	private static final String ENGLISH = "The weather is lovely in the city this morning. ";
	private static final String FRENCH = "Il fait très beau en ville ce matin. ";
	private static final String VIETNAMESE = "Hôm nay trời đẹp quá, chúng ta đi chơi nhé.";
	private ActivityController<AutoTtsSettings> controller;

	@Before
	public void open() {
		Host.addEngines();
		controller = Host.open();
	}

	@Test
	public void readsEachPieceWithTheVoiceOfItsLanguageInEachMode() throws InterruptedException {
		String text = ENGLISH + FRENCH + VIETNAMESE;
		AutoTtsService.dualModeLanguage = "fra";
		// With mode 0, every piece takes the primary language, eng, whose first saved voice is
		// tts.one#en_US. Adjoining pieces of one voice merge into one utterance, so the three
		// sentences arrive as a single text.
		assertEquals(asList("tts.one en_US: [" + text + "]", "[start, done]"), Host.synthesize(text, "eng", "USA", ""));
		AutoTtsService.autoDetectMode = 1;
		// In dual mode only a piece detected as fra leaves the primary language, so tts.two reads
		// the French sentence between two tts.one utterances.
		assertEquals(asList("tts.one en_US: [" + ENGLISH + ", " + VIETNAMESE + "]", "tts.two fr_FR: [" + FRENCH + "]",
				"[start, done]"), Host.synthesize(text, "eng", "USA", ""));
		AutoTtsService.autoDetectMode = 2;
		// In auto mode, English and Vietnamese get their own voices, both on tts.one. It is set to
		// en_US first and to vi_VN last, and only the last locale shows.
		assertEquals(asList("tts.one vi_VN: [" + ENGLISH + ", " + VIETNAMESE + "]", "tts.two fr_FR: [" + FRENCH + "]",
				"[start, done]"), Host.synthesize(text, "eng", "USA", ""));
	}

	@Test
	public void testButtonTextIsReadByTheEngineThatItNames() throws InterruptedException {
		AutoTtsSettings activity = controller.get();
		Host.click(activity, R.id.go_to_voice_settings);
		Host.select(activity, R.id.talvaro_voices, 1);
		Host.click(activity, R.id.testbutton);
		// Picking the second English voice makes TEST send a header that names tts.two and en_GB
		// ahead of its sample.
		String text = shadowOf((TextToSpeech) ReflectionHelpers.getField(activity, "mAutoTTS")).getLastSpokenText();
		assertEquals("[AutoTTS:tts.two:en_GB]This is a sample of text spoken in English", text);
		AutoTtsService.autoDetectMode = 2;
		// The header overrides detection even in auto mode, so the sample goes whole to the named
		// engine and locale.
		assertEquals(asList("tts.two en_GB: [This is a sample of text spoken in English]", "[start, done]"),
				Host.synthesize(text, "eng", "USA", ""));
		// with no voice at all, no language is selected and TEST does nothing
		Host.engineVoices.get("tts.one").clear();
		Host.engineVoices.get("tts.two").clear();
		// Reopening makes the engines answer their checks again, now with empty lists.
		activity = Host.open().get();
		Host.click(activity, R.id.go_to_voice_settings);
		Host.click(activity, R.id.testbutton);
		assertEquals(null, shadowOf((TextToSpeech) ReflectionHelpers.getField(activity, "mAutoTTS")).getLastSpokenText());
	}

	@Test
	public void numbersAndPunctuationFollowTheirSettingsInDualMode() throws InterruptedException {
		AutoTtsService.autoDetectMode = 1;
		AutoTtsService.dualModeLanguage = "fra";
		String french = "Le petit chat dort sur le canapé du salon";
		// auto: the language of the piece before, or after when first
		assertEquals(asList("tts.two fr_FR: [42 " + french + ", 42]", "[start, done]"),
				Host.synthesize("42 " + french + ", 42", "eng", "USA", ""));
		// Numbers now go to the secondary language and punctuation to the primary one. The comma
		// and space therefore go to tts.one, and the trailing 42 returns to French on tts.two as
		// an utterance of its own after them.
		AutoTtsService.numberModeLanguage = 2;
		AutoTtsService.puncModeLanguage = 1;
		assertEquals(asList("tts.one en_US: [, ]", "tts.two fr_FR: [" + french + ", 42]", "[start, done]"),
				Host.synthesize(french + ", 42", "eng", "USA", ""));
	}

	@Test
	public void aDisabledLanguageGoesToTheAutoModeLanguage() throws InterruptedException {
		AutoTtsSettings activity = controller.get();
		Host.click(activity, R.id.auto_mode_auto);
		Host.click(activity, R.id.go_to_voice_settings);
		Host.select(activity, R.id.talvaro_languages, 1);
		Host.select(activity, R.id.talvaro_languages, 2);
		Host.select(activity, R.id.talvaro_voices, 1);
		// Pausing saves the picks, and getVoice reads the preferences on each call, so the running
		// service sees them without binding again.
		controller.pause();
		// French shows "*Disabled" on top, and Vietnamese was given its voice
		assertEquals(asList("tts.one vi_VN: [" + FRENCH + ", " + VIETNAMESE + "]", "[start, done]"),
				Host.synthesize(FRENCH + VIETNAMESE, "eng", "USA", ""));
	}

	/**
	 * The variant after autotts. names the engine, and the request's ISO3 language and country
	 * form the locale, so Locale.toString gives eng_GBR and not en_GB.
	 */
	@Test
	public void thePrimaryVoiceFollowsTheRequest() throws InterruptedException {
		// a voice that CheckVoiceData reports, "en-GB-autotts.tts.two"
		assertEquals(asList("tts.two eng_GBR: [" + ENGLISH + "]", "[start, done]"),
				Host.synthesize(ENGLISH, "eng", "GBR", "autotts.tts.two"));
		// a language without a voice: the auto mode language's voice, else none
		AutoTtsService.autoModeLanguage = "fra";
		// deu has no voice and the variant has no autotts. prefix, so the primary language becomes
		// fra and tts.two reads the English text with it.
		assertEquals(asList("tts.two fr_FR: [" + ENGLISH + "]", "[start, done]"),
				Host.synthesize(ENGLISH, "deu", "DEU", ""));
		AutoTtsService.autoModeLanguage = "deu";
		// When the auto mode language has no voice either, every piece's voice is null, nothing is
		// spoken and the callback gets only error.
		assertEquals(asList("[error]"), Host.synthesize(ENGLISH, "deu", "DEU", ""));
	}

	@Test
	public void languagesAreThoseWithVoices() {
		AutoTtsService service = Host.service.get();
		// deu is not among the saved languages, so loading it fails and leaves the current
		// language unchanged.
		assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, service.onLoadLanguage("deu", "DEU", ""));
		// zxx is accepted whatever the saved list holds.
		assertEquals(TextToSpeech.LANG_AVAILABLE, service.onIsLanguageAvailable("zxx", "", ""));
		assertEquals(TextToSpeech.LANG_AVAILABLE, service.onLoadLanguage("fra", "FRA", ""));
		assertArrayEquals(new String[] {"fra", "FRA", ""}, service.onGetLanguage());
	}
}

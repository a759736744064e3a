package com.talvaro.ttsengine.autotts;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Android (Robolectric) with two stand-in engines opens the settings screen, takes the
 * mode given on the command line, then the app's engine reads the given text.
 * Usage: AutoTtsStart none|dual|auto TEXT
 */
@RunWith(RobolectricTestRunner.class)
public class AutoTtsStart {

	/**
	 * Needs two arguments; with fewer it throws before any test runs.
	 */
	public static void main(String[] args) {
		// the test runs in Robolectric's own class loader: the arguments go through properties
		System.setProperty("autotts.mode", args[0]);
		System.setProperty("autotts.text", args[1]);
		// Runs the one test. The exit code is 0 only when it passes.
		Result result = JUnitCore.runClasses(AutoTtsStart.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws InterruptedException {
		String mode = System.getProperty("autotts.mode");
		Host.addEngines();
		ActivityController<AutoTtsSettings> controller = Host.open();
		AutoTtsSettings activity = controller.get();
		int[] radios = {R.id.auto_mode_none, R.id.auto_mode_dual, R.id.auto_mode_auto};
		// A mode other than none, dual or auto gives index -1, and the test fails.
		Host.click(activity, radios[Arrays.asList("none", "dual", "auto").indexOf(mode)]);
		System.out.println("Mode: " + mode + ", auto mode language: " + AutoTtsService.autoModeLanguage
				+ ", dual mode language: " + AutoTtsService.dualModeLanguage);
		Host.click(activity, R.id.go_to_voice_settings);
		// Selecting each language prints the voices the screen offers for it.
		for (int i = 0; i < Host.items(activity, R.id.talvaro_languages).size(); i++) {
			Host.select(activity, R.id.talvaro_languages, i);
			System.out.println(Host.items(activity, R.id.talvaro_languages).get(i) + ": "
					+ Host.items(activity, R.id.talvaro_voices));
		}
		// Pausing saves the settings that the engine reads.
		controller.pause();
		Locale locale = Locale.getDefault();
		System.out.println("Reading: " + System.getProperty("autotts.text"));
		// The request's language is the JVM default locale's, in ISO3 codes.
		for (String line : Host.synthesize(System.getProperty("autotts.text"), locale.getISO3Language(),
				locale.getISO3Country(), ""))
			System.out.println(line);
	}
}

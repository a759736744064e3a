package com.talvaro.ttsengine.autotts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric-run, as the engine that calls it: the native library loads into one class loader.
@RunWith(RobolectricTestRunner.class)
public class clsCLD2Test {
	@Test
	public void detectsTheLanguageOfAText() {
		assertEquals("en", clsCLD2.getLanguage("The weather is lovely in the city this morning."));
		assertEquals("fr", clsCLD2.getLanguage("Il fait très beau en ville ce matin."));
		// Vietnamese diacritics such as ơ and ạ lie outside Latin-1.
		assertEquals("vi", clsCLD2.getLanguage("Hôm nay trời đẹp quá, chúng ta đi chơi nhé."));
		// Empty input still yields a code, "un", rather than null or an exception.
		assertEquals("un", clsCLD2.getLanguage(""));
	}
}

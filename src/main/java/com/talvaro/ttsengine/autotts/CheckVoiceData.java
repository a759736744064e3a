/*
 * Answers the speech engine's check-voice-data request: onCreate rebuilds the static voice list
 * through loadVoices, reports each entry as available, returns both voice lists with a result code
 * and finishes at once.
 */
package com.talvaro.ttsengine.autotts;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;

public class CheckVoiceData extends Activity {
	private static ArrayList<String> mVoices = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AutoTtsService.Debug("CheckVoiceData");
		int result = TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL;
		loadVoices();
		ArrayList<String> availableVoices = new ArrayList<String>();
		ArrayList<String> unavailableVoices = new ArrayList<String>();
		// Every loaded voice is reported as available, and nothing here adds to unavailableVoices.
		for (String voice : mVoices)
		{
			availableVoices.add(voice);
			AutoTtsService.Debug("CheckVoiceData: " + voice);
		}
		if (mVoices.isEmpty() == false && availableVoices.isEmpty())
			result = TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL;
		else if (unavailableVoices.isEmpty() == false)
		{
			// From API 19 on, missing voice data is reported as FAIL instead of MISSING_DATA.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
				result = TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA;
			else
				result = TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL;
		}

		else
			result = TextToSpeech.Engine.CHECK_VOICE_DATA_PASS;

		Intent data = new Intent();
		data.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES, availableVoices);
		data.putStringArrayListExtra(TextToSpeech.Engine.EXTRA_UNAVAILABLE_VOICES, unavailableVoices);
		setResult(result, data);
		
		finish();

	}
	/**
	 * Reads the keys voice_0, voice_1 and so on from the private "auto_tts_settings" preferences
	 * and stops at the first missing or empty one, so a gap in the numbering hides every later
	 * voice.
	 */
	private void loadVoices()
	{
		// The list is static and shared by all instances, so it is emptied first; otherwise each
		// check would append the same voices again.
		mVoices.clear();
		mVoices.add("zxx-US");
		SharedPreferences Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		int i = 0;
		while(true)
		{
			String voice = Pre.getString("voice_" + i, "");
			if (voice.equals(""))
				break;
			// An entry needs exactly one "#". For example, "abc#en_US" becomes
			// "en-US-autotts.abc", a three-part tag such as "abc#en_US_x" is kept as "en-US-x",
			// and any other shape is skipped.
			String[] s = voice.split("#");
			if (s.length == 2)
			{
				s[1] = s[1].replace("_", "-");
				String[] ss = s[1].split("-");
				switch (ss.length)
				{
				case 2:
					mVoices.add(s[1] + "-autotts." + s[0]);
					break;
				case 3:
					mVoices.add(s[1]);
					break;
				default:
					break;
				}
			}
			i++;
		}

	}
	
	
}

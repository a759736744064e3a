/*
 * Holds one named TextToSpeech instance together with an integer lifecycle status, which callers
 * set to one of the TTS_STATUS constants. The single-argument constructor starts with no engine
 * and TTS_STATUS_NONE. stop and shutdown only forward to the engine once one has been set.
 */
package com.talvaro.ttsengine.autotts;

import android.speech.tts.TextToSpeech;

public class clsTTS {
	private String mName;
	private TextToSpeech mTTS;
	private int mStatus;
	static public final int TTS_STATUS_NONE = 0; //no tts
	static public final int TTS_STATUS_INIT = 1; //initializing tts
	static public final int TTS_STATUS_READY = 2; //tts ready
	static public final int TTS_STATUS_FAILED = -1; //tts initialization failed
	/**
	 * Takes an engine and status that already exist, for example a TextToSpeech still
	 * initializing, with TTS_STATUS_INIT.
	 */
	public clsTTS(String n, TextToSpeech t, int s)
	{
		mName = n;
		mTTS = t;
		mStatus = s;
	}
	public clsTTS(String n)
	{
		mName = n;
		mTTS = null;
		mStatus = TTS_STATUS_NONE;
	}
	public String getName()
	{
		return mName;
	}
	public TextToSpeech getTTS()
	{
		return mTTS;
	}
	public int getStatus()
	{
		return mStatus;
	}
	public void setStatus(int s)
	{
		mStatus = s;
	}
	public void setTTS(TextToSpeech t)
	{
		mTTS = t;
	}
	/**
	 * Releases the engine but keeps both the reference and the status, so callers must update the
	 * status themselves.
	 */
	public void shutdown()
	{
		if (mTTS != null)
			mTTS.shutdown();
	}
	public void stop()
	{
		if (mTTS != null)
			mTTS.stop();
	}
}

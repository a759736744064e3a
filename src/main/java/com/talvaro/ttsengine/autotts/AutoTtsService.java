package com.talvaro.ttsengine.autotts;

import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.speech.tts.SynthesisCallback;
import android.speech.tts.SynthesisRequest;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeechService;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The TTS engine: it reads each text with the voices of the other installed engines, choosing the
 * voice of each piece of the text by its language.
 */
public class AutoTtsService extends TextToSpeechService {
	// 0 none, 1 dual, 2 auto
	public static int autoDetectMode = 0;
	// ISO 639-3 codes
	public static String autoModeLanguage = "";
	/**
	 * ISO 639-3 code of the one other language that dual mode reads with its own voice; text
	 * detected as any other language stays with the primary voice.
	 */
	public static String dualModeLanguage = "";
	// 0 auto, 1 primary, 2 secondary
	public static int numberModeLanguage = 0;
	/**
	 * Same values as numberModeLanguage, for pieces that are neither letters nor digits. Both only
	 * count in dual mode (autoDetectMode 1).
	 */
	public static int puncModeLanguage = 0;
	/**
	 * These lists are read on the synthesis thread and written elsewhere. Copy-on-write lets a
	 * loop go on over its snapshot while the list is replaced or cleared.
	 */
	public static CopyOnWriteArrayList<clsTTS> lstTTS = new CopyOnWriteArrayList<clsTTS>();
	public static CopyOnWriteArrayList<String> lstEngines = new CopyOnWriteArrayList<String>();
	public static CopyOnWriteArrayList<String> lstVoices = new CopyOnWriteArrayList<String>();
	public static CopyOnWriteArrayList<String> lstLanguages = new CopyOnWriteArrayList<String>();

	// Kinds of piece: a run of letters has the number of its script instead.
	private static final int DIGITS = -1;
	/**
	 * The kinds are negative so they never clash with a script ordinal, which is 0 or more.
	 */
	private static final int OTHER = -2;
	// What the TEST button of the settings sends: "[AutoTTS:<engine>:<locale>]<sample>"
	private static final Pattern TEST_HEADER = Pattern.compile("^\\[AutoTTS:([^:]*):([^\\]]*)\\]");

	/**
	 * zxx is the one language onIsLanguageAvailable always accepts, so this default is always a
	 * language it reports.
	 */
	private String[] mLanguage = {"zxx", "USA", ""};
	private final Object mLock = new Object();
	// The utterance that an engine is speaking, null when it is done
	private String mUtterance = null;
	/**
	 * Volatile because onStop sets it on another thread, and onSynthesizeText reads it outside
	 * mLock.
	 */
	private volatile boolean mStopped = false;
	/**
	 * Gives every utterance a new id, so a late onDone of an earlier utterance can't end the wait
	 * for the current one.
	 */
	private int mUtteranceCount = 0;

	public static void Debug(String s) {
		Log.d("AutoTTS", s);
	}

	/**
	 * A name of null throws here.
	 */
	public static boolean isValidTts(String name) {
		// Leaves out empty names and this app's own package, so the engine never hands text to
		// itself.
		return !name.equals("") && !name.equals("com.talvaro.ttsengine.autotts");
	}

	@Override
	public void onCreate() {
		// The settings that AutoTtsSettings writes, with its defaults
		SharedPreferences Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		// Both mode languages default to the device locale's language.
		String language = AutoTtsSettings.getISO3Language(Locale.getDefault());
		autoDetectMode = Pre.getInt("auto_mode", 0);
		autoModeLanguage = Pre.getString("auto_mode_language", language);
		dualModeLanguage = Pre.getString("dual_mode_language", language);
		numberModeLanguage = Pre.getInt("number_mode_language", 0);
		puncModeLanguage = Pre.getInt("punc_mode_language", 0);
		// Engines end at a missing key or one holding "end". Voices and languages also end at a
		// stored empty string.
		lstEngines = loadList(Pre, "engine_", "end");
		lstVoices = loadList(Pre, "voice_", "");
		lstLanguages = loadList(Pre, "language_", "");

		// Every engine starts as INIT. getTTS only returns READY ones, so text sent before onInit,
		// or to an engine that failed, is skipped.
		for (String engine : lstEngines) {
			final clsTTS tts = new clsTTS(engine);
			tts.setStatus(clsTTS.TTS_STATUS_INIT);
			tts.setTTS(new TextToSpeech(this, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					tts.setStatus(status == TextToSpeech.SUCCESS ? clsTTS.TTS_STATUS_READY
							: clsTTS.TTS_STATUS_FAILED);
					Debug("Engine " + tts.getName() + ": " + tts.getStatus());
				}
			}, engine));
			// Set before the engine is listed, so no utterance can be spoken through it without
			// the listener that ends speak's wait.
			tts.getTTS().setOnUtteranceProgressListener(mProgressListener);
			lstTTS.add(tts);
		}
		// Called last, so the settings and engines above are in place before the base service
		// starts.
		super.onCreate();
	}

	/** Reads key0, key1, ... up to the value that ends the list. */
	private static CopyOnWriteArrayList<String> loadList(SharedPreferences Pre, String key, String end) {
		CopyOnWriteArrayList<String> lst = new CopyOnWriteArrayList<String>();
		for (String s = Pre.getString(key + 0, end); !s.equals(end); s = Pre.getString(key + lst.size(), end))
			lst.add(s);
		return lst;
	}

	@Override
	public void onDestroy() {
		for (clsTTS tts : lstTTS)
			tts.shutdown();
		// The list is static. Clearing it keeps a later instance from reusing engines that were
		// shut down.
		lstTTS.clear();
		super.onDestroy();
	}

	@Override
	protected int onIsLanguageAvailable(String lang, String country, String variant) {
		// Only ISO3 codes that some saved voice speaks are available; the country and variant are
		// not checked.
		if (lang.equals("zxx") || lstLanguages.contains(lang))
			return TextToSpeech.LANG_AVAILABLE;
		return TextToSpeech.LANG_NOT_SUPPORTED;
	}

	@Override
	protected String[] onGetLanguage() {
		return mLanguage;
	}

	@Override
	protected int onLoadLanguage(String lang, String country, String variant) {
		int result = onIsLanguageAvailable(lang, country, variant);
		if (result == TextToSpeech.LANG_AVAILABLE)
			mLanguage = new String[] {lang, country, variant};
		return result;
	}

	@Override
	protected void onStop() {
		// Setting the flag and notifying under the lock wakes speak's wait at once. The stop then
		// goes on to every engine.
		synchronized (mLock) {
			mStopped = true;
			mLock.notifyAll();
		}
		for (clsTTS tts : lstTTS)
			tts.stop();
	}

	@Override
	protected void onSynthesizeText(SynthesisRequest request, SynthesisCallback callback) {
		// Cleared for each request, so a stop only ends the request it came during.
		mStopped = false;
		String text = request.getText();
		// Each utterance is {voice, text}, the voice being "engine#locale"
		ArrayList<String[]> utterances = new ArrayList<String[]>();
		// A TEST header names the engine and locale itself: the rest of the text goes to that
		// voice whole, with no detection. Example: "[AutoTTS:tts.two:en_GB]Hi" gives
		// {"tts.two#en_GB", "Hi"}.
		Matcher test = TEST_HEADER.matcher(text);
		if (test.find()) {
			utterances.add(new String[] {test.group(1) + "#" + test.group(2), text.substring(test.end())});
		} else {
			String primary = AutoTtsSettings.getISO3Language(new Locale(request.getLanguage()));
			String primaryVoice = getVoice(primary);
			// A variant "autotts.<engine>" picks that engine with the request's own language and
			// country; 8 is the length of "autotts.". Example: variant "autotts.tts.two", eng, GBR
			// gives "tts.two#eng_GBR".
			if (request.getVariant().startsWith("autotts."))
				primaryVoice = request.getVariant().substring(8) + "#"
						+ new Locale(request.getLanguage(), request.getCountry());
			else if (primaryVoice == null) {
				// The request's language has no voice: the auto mode language becomes the primary
				// one. If it has no voice either, primaryVoice stays null.
				primary = autoModeLanguage;
				primaryVoice = getVoice(primary);
			}
			ArrayList<String> languages = new ArrayList<String>();
			ArrayList<clsLanguageString> pieces = getLanguageStrings(text, primary, languages);
			// each language's voice, once; the primary one where a language has none
			ArrayList<String> voices = new ArrayList<String>();
			for (String language : languages) {
				// Index 0 is the primary language, so it keeps primaryVoice along with any engine
				// the variant chose.
				String voice = voices.isEmpty() ? primaryVoice : getVoice(language);
				voices.add(voice == null ? primaryVoice : voice);
			}
			for (clsLanguageString piece : pieces) {
				// A voice is null only when primaryVoice is; pieces in that voice are dropped.
				String voice = voices.get(piece.getLanguage());
				if (voice == null)
					continue;
				// Pieces next to each other with the same voice join into one utterance, so each
				// run of one voice is a single speak call.
				String[] last = utterances.isEmpty() ? null : utterances.get(utterances.size() - 1);
				if (last != null && last[0].equals(voice))
					last[1] += piece.getText();
				else
					utterances.add(new String[] {voice, piece.getText()});
			}
		}

		// start is called once, and only if some utterance reaches a ready engine. With none the
		// request ends in error.
		boolean started = false;
		for (String[] utterance : utterances) {
			String[] voice = utterance[0].split("#", 2);
			clsTTS tts = getTTS(voice[0]);
			// The loop goes on after a stop, but it speaks nothing more.
			if (tts == null || mStopped)
				continue;
			if (!started)
				callback.start(16000, AudioFormat.ENCODING_PCM_16BIT, 1);
			started = true;
			speak(tts.getTTS(), toLocale(voice[1]), utterance[1], request);
		}
		if (started)
			callback.done();
		else
			callback.error();
	}

	/**
	 * Cuts the text into pieces and gives each piece the index of its language in languages, the
	 * first being the primary language.
	 */
	private ArrayList<clsLanguageString> getLanguageStrings(String text, String primary,
			ArrayList<String> languages) {
		ArrayList<clsLanguageString> pieces = splitText(text);
		languages.add(primary);
		for (clsLanguageString piece : pieces) {
			int kind = piece.getLanguage();
			// Only used for digits and other pieces; runs of letters are detected instead.
			int mode = kind == DIGITS ? numberModeLanguage : puncModeLanguage;
			String language = null; // null: the language of the piece before (after, when first)
			// Mode 0: every piece, even digits and punctuation, is read in the primary language.
			if (autoDetectMode == 0)
				language = primary;
			else if (kind >= 0) {
				String detected = AutoTtsSettings.getISO3Language(
						Locale.forLanguageTag(clsCLD2.getLanguage(piece.getText())));
				Debug("Detected " + detected + ": " + piece.getText());
				// Dual mode: only the dual language leaves the primary one. Auto mode: the
				// detected language if it has a voice, else the auto mode language.
				if (autoDetectMode == 1)
					language = detected.equals(dualModeLanguage) ? dualModeLanguage : primary;
				else
					language = getVoice(detected) != null ? detected : autoModeLanguage;
			} else if (autoDetectMode == 1 && mode != 0)
				language = mode == 1 ? primary : dualModeLanguage;
			if (language != null && !languages.contains(language))
				languages.add(language);
			// -1 marks a piece whose language isn't decided yet. Decided pieces hold an index of 0
			// or more.
			piece.setLanguage(language == null ? -1 : languages.indexOf(language));
		}
		// Forward pass: an undecided piece takes the language of the piece before it. Pieces at
		// the start stay -1.
		int language = -1;
		for (clsLanguageString piece : pieces) {
			if (piece.getLanguage() == -1)
				piece.setLanguage(language);
			else
				language = piece.getLanguage();
		}
		// Backward pass: pieces at the start take the language after them, or 0 (primary) when no
		// piece was decided. Example: "42 chat, 42" in dual mode with mode 0 reads all of it in
		// the language found for "chat".
		language = 0;
		for (int i = pieces.size() - 1; i >= 0; i--) {
			if (pieces.get(i).getLanguage() == -1)
				pieces.get(i).setLanguage(language);
			else
				language = pieces.get(i).getLanguage();
		}
		return pieces;
	}

	/**
	 * Cuts the text into runs of letters of one script, with the spaces between their words, runs
	 * of digits, with the separators between them, and the rest. Each piece's language is its kind.
	 */
	private static ArrayList<clsLanguageString> splitText(String text) {
		ArrayList<clsLanguageString> pieces = new ArrayList<clsLanguageString>();
		int start = 0;
		while (start < text.length()) {
			int kind = getKind(text, start);
			int end = start;
			while (true) {
				while (end < text.length() && getKind(text, end) == kind)
					end = text.offsetByCodePoints(end, 1);
				int next = end;
				// Takes every OTHER char that follows. This also makes an OTHER piece the longest
				// run of them.
				while (next < text.length() && getKind(text, next) == OTHER)
					next = text.offsetByCodePoints(next, 1);
				String gap = text.substring(end, next);
				// spaces, or one separator, between letters of one script or between digits
				if (kind == OTHER || next == text.length() || getKind(text, next) != kind
						|| !(gap.trim().isEmpty() || gap.codePointCount(0, gap.length()) == 1))
					break;
				end = next;
			}
			pieces.add(new clsLanguageString(text.substring(start, end), kind));
			start = end;
		}
		return pieces;
	}

	private static int getKind(String text, int index) {
		int c = text.codePointAt(index);
		// Letters get their script's ordinal, so a change of script starts a new piece.
		if (Character.isAlphabetic(c))
			return Character.UnicodeScript.of(c).ordinal();
		return Character.isDigit(c) ? DIGITS : OTHER;
	}

	/**
	 * The voice ("engine#locale") of an ISO3 language: its default from the voice settings, else the
	 * first voice of that language; null when it has none or is disabled.
	 */
	private String getVoice(String language) {
		SharedPreferences Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		// The key is the ISO3 code itself: the default voice saved for that language.
		String voice = Pre.getString(language, "");
		for (int i = 0; voice.equals("") && i < lstVoices.size(); i++) {
			String[] s = lstVoices.get(i).split("#");
			// Entries that don't split into exactly engine and locale are skipped. Otherwise the
			// first voice whose locale maps to the language wins.
			if (s.length == 2 && AutoTtsSettings.getISO3Language(toLocale(s[1])).equals(language))
				voice = lstVoices.get(i);
		}
		// A default starting with "Disable#" turns the language off: it then has no voice at all.
		return voice.equals("") || voice.startsWith("Disable#") ? null : voice;
	}

	/** The locale of a Locale.toString() form such as "en_US". */
	private static Locale toLocale(String s) {
		// At most three parts, so a variant keeps its own underscores. Example: "en_US" gives en,
		// US, "".
		String[] l = s.split("_", 3);
		return new Locale(l[0], l.length > 1 ? l[1] : "", l.length > 2 ? l[2] : "");
	}

	private static clsTTS getTTS(String engine) {
		for (clsTTS tts : lstTTS) {
			// Only an engine that finished its init successfully is used; null otherwise.
			if (tts.getName().equals(engine) && tts.getStatus() == clsTTS.TTS_STATUS_READY)
				return tts;
		}
		return null;
	}

	/** Speaks one utterance with an engine and waits until it is done or stopped. */
	private void speak(TextToSpeech tts, Locale locale, String text, SynthesisRequest request) {
		synchronized (mLock) {
			// The lock is held from the id through speak, so onDone can't clear the id before the
			// wait begins. wait releases the lock for the listener.
			mUtterance = "AutoTTS_" + mUtteranceCount++;
			tts.setLanguage(locale);
			// QUEUE_ADD keeps queued utterances. A failed speak returns without waiting, since no
			// onDone will come.
			if (tts.speak(text, TextToSpeech.QUEUE_ADD, request.getParams(), mUtterance) != TextToSpeech.SUCCESS)
				return;
			try {
				while (mUtterance != null && !mStopped)
					mLock.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	private final UtteranceProgressListener mProgressListener = new UtteranceProgressListener() {
		@Override
		public void onStart(String utteranceId) {
		}

		@Override
		public void onDone(String utteranceId) {
			synchronized (mLock) {
				// Ids of earlier or stopped utterances are ignored, so only the current one ends
				// the wait.
				if (utteranceId.equals(mUtterance)) {
					mUtterance = null;
					mLock.notifyAll();
				}
			}
		}

		@Override
		public void onError(String utteranceId) {
			// An error ends the wait like a finished utterance, so one failing engine can't hold
			// up the request.
			onDone(utteranceId);
		}
	};
}

/*
 * Lets the user configure how speech is sent to the installed text-to-speech engines, and saves
 * the result both to the SharedPreferences file "auto_tts_settings" and to static fields of
 * AutoTtsService. On start it creates two TextToSpeech objects: one lists the engines, and one is
 * bound to this package's own engine so test text can be spoken. Voices are gathered by a chain of
 * calls. Each valid engine gets an ACTION_CHECK_TTS_DATA request whose request code is its index
 * in lstEngines, and each result launches the next engine until none remain. The gathered voices
 * fill the language spinners, and picking a language lists its voices in priority order. The user
 * reorders them by moving one to the top, and everything is written back in onPause.
 */
package com.talvaro.ttsengine.autotts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.EngineInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.Collator;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as the listener for all six spinners; onItemSelected tells them apart by view id.
 */
public class AutoTtsSettings extends Activity implements TextToSpeech.OnInitListener, AdapterView.OnItemSelectedListener {
	// layout
	private Spinner lstVoices;
	private Spinner spLanguages;
	private Spinner autoModeLanguages;
	private Spinner dualModeLanguages;
	private Spinner numberModeLanguages;
	private Spinner puncModeLanguages;
	private LinearLayout linlaHeaderProgress;
	private RelativeLayout modeSettings;
	private LinearLayout autoModeSettings;
	private LinearLayout dualModeSettings;
	private RelativeLayout voiceSettings;
	private Button btnTest;
	private Context mContext;

	/**
	 * Static, so it survives recreate(). It holds every engine from getEngines, including this
	 * package's own, so that request codes index straight into it.
	 */
	private static List<EngineInfo> lstEngines;
	/**
	 * Holds one entry per distinct display language, sorted. The spLanguages, autoModeLanguages
	 * and dualModeLanguages spinners share one adapter built from it, so a spinner position is an
	 * index here.
	 */
	private static List<LanguageInfo> lstLanguages = new ArrayList<LanguageInfo>();
	
	/**
	 * Holds every engine/locale pair reported by the data checks, in arrival order, with its saved
	 * priority in mIndex.
	 */
	private List<VoiceInfo> lstAllVoices = new ArrayList<VoiceInfo>();
	/**
	 * Holds the voices of the selected language, plus an optional disabled entry, kept so that
	 * list position equals priority. These are the same objects as in lstAllVoices, so setIndex
	 * changes both lists.
	 */
	private List<VoiceInfo> lstLangVoices = new ArrayList<VoiceInfo>();

	/**
	 * mTTS is used only to list engines. mAutoTTS speaks the test text and is reset to null when
	 * its init fails.
	 */
	private TextToSpeech mTTS = null;
	private TextToSpeech mAutoTTS = null;
	private ArrayList<String> myVoices = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.activity_tts_settings);

		// Preferences are read before the views are bound, so the switch and setSelection calls
		// below see the stored values.
		loadDefaultLanguage();
		loadAutoDetect();
		// find spinners and register listeners
		spLanguages = findViewById(R.id.talvaro_languages);
		spLanguages.setOnItemSelectedListener(this);
		
		autoModeLanguages = findViewById(R.id.auto_mode_language);
		autoModeLanguages.setOnItemSelectedListener(this);
		dualModeLanguages = findViewById(R.id.dual_mode_language);
		dualModeLanguages.setOnItemSelectedListener(this);
		
		numberModeLanguages = findViewById(R.id.number_mode_language);
		numberModeLanguages.setOnItemSelectedListener(this);
		puncModeLanguages = findViewById(R.id.punc_mode_language);
		puncModeLanguages.setOnItemSelectedListener(this);
		
		lstVoices = findViewById(R.id.talvaro_voices);
		lstVoices.setOnItemSelectedListener(this);

		linlaHeaderProgress = findViewById(R.id.linlaHeaderProgress);
		modeSettings = findViewById(R.id.ModeSettings);
		autoModeSettings = findViewById(R.id.AutoModeSettings);
		dualModeSettings = findViewById(R.id.DualModeSettings);
		voiceSettings = findViewById(R.id.VoiceSettings);
		btnTest = findViewById(R.id.testbutton);

		// Only modes 0, 1 and 2 have a case; any other stored value leaves no radio button
		// checked.
		switch (AutoTtsService.autoDetectMode) {
		case 0: // none
			RadioButton n = findViewById(R.id.auto_mode_none);
			n.setChecked(true);
			autoModeSettings.setVisibility(View.GONE);
			dualModeSettings.setVisibility(View.GONE);
			break;
		case 1: // dual
			RadioButton d = findViewById(R.id.auto_mode_dual);
			d.setChecked(true);
			autoModeSettings.setVisibility(View.GONE);
			dualModeSettings.setVisibility(View.VISIBLE);
			break;
		case 2: // auto
			RadioButton a = findViewById(R.id.auto_mode_auto);
			a.setChecked(true);
			autoModeSettings.setVisibility(View.VISIBLE);
			dualModeSettings.setVisibility(View.GONE);
			break;
		}

		// Creating adapter for spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				mContext,
				android.R.layout.simple_spinner_item,
				new ArrayList<String>(Arrays.asList(
						getResources().getString(R.string.number_mode_auto_language),
						getResources().getString(R.string.number_mode_primary_language),
						getResources().getString(R.string.number_mode_secondary_language))
						));
		// One three-entry adapter (auto, primary, secondary) serves both the number and the
		// punctuation spinner. Their stored values are positions in it, so setSelection takes them
		// unchanged.
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		numberModeLanguages.setAdapter(adapter);
		// Once the spinner settles, onItemSelected writes the selected position back to the same
		// static field.
		numberModeLanguages.setSelection(AutoTtsService.numberModeLanguage);
		puncModeLanguages.setAdapter(adapter);
		puncModeLanguages.setSelection(AutoTtsService.puncModeLanguage);
		
	}

	/**
	 * Records the chosen mode and shows only the matching panel.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		case R.id.auto_mode_none:
			if (checked) {
				AutoTtsService.autoDetectMode = 0;
				autoModeSettings.setVisibility(View.GONE);
				dualModeSettings.setVisibility(View.GONE);
			}
			break;
		case R.id.auto_mode_dual:
			if (checked) {
				AutoTtsService.autoDetectMode = 1;
				autoModeSettings.setVisibility(View.GONE);
				dualModeSettings.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.auto_mode_auto:
			if (checked) {
				AutoTtsService.autoDetectMode = 2;
				autoModeSettings.setVisibility(View.VISIBLE);
				dualModeSettings.setVisibility(View.GONE);
			}
			break;
		}
		// Giving spLanguages a fresh adapter makes the spinner select again, so getLangVoices
		// rebuilds the voice list under the new mode. This adds or drops the disabled entry that
		// auto mode alone offers.
		getLanguages();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, getListOfLanguages());
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLanguages.setAdapter(adapter);
	}

	/** Shows the mode settings panel */
	public void goToModeSettings(View view) {
		modeSettings.setVisibility(View.VISIBLE);
		voiceSettings.setVisibility(View.GONE);
	}

	/** Shows the voice settings panel */
	public void goToVoiceSettings(View view) {
		modeSettings.setVisibility(View.GONE);
		voiceSettings.setVisibility(View.VISIBLE);
	}

	/** Called when the user clicks the TEST button */
	public void testCurrentVoice(View view) {
		// Only the top voice is tested, because that is the default for the selected language. If
		// no language is selected, lstLangVoices is empty and there is nothing to test.
		if (mAutoTTS == null || lstLangVoices.isEmpty() || lstLangVoices.get(0).mEngine == null)
			return;
		// The tag in front of the sample names the engine package and locale of the top voice, for
		// example "[AutoTTS:pkg:de_DE]", so the test plays through that voice.
		String p = lstLangVoices.get(0).mEngine.name;
		Locale loc = lstLangVoices.get(0).mLocale;
		// The ISO3 code selects the sample, for example Locale("de", "DE") gives "deu". An empty
		// sample is replaced by an English notice that carries no tag.
		String isocode = getISO3Language(loc);
		String s = clsSampleText.getSampleText(isocode);
		if (s.equals(""))
			s = "Sorry. Sample text for language "
					+ loc.getDisplayName(new Locale("eng")) + " is missing.";
		else
			s = "[AutoTTS:" + p + ":" + loc.toString() + "]" + s;
		// Before Lollipop the utterance id goes in a parameter map; later APIs take it as a
		// separate argument. Both calls flush the queue.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			final HashMap<String, String> mTtsParam = new HashMap<String, String>();
			mTtsParam.put("utteranceId", "AutoTTS_Test");
			mAutoTTS.speak(s, TextToSpeech.QUEUE_FLUSH, mTtsParam);
		} else {
			mAutoTTS.speak(s, TextToSpeech.QUEUE_FLUSH, null, "AutoTTS_Test");
		}
	}

	/**
	 * Rebuilds the voice spinner from the current order of lstLangVoices. The new adapter selects
	 * position 0, which onItemSelected ignores for this spinner.
	 */
	private void updateVoiceList() {
		final String[] lst = new String[lstLangVoices.size()];
		for (int i = 0; i < lstLangVoices.size(); i++) {
			lst[i] = lstLangVoices.get(i).getDisplayName();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, lst);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		lstVoices.setAdapter(adapter);
	}

	// =====================================================================
	// Initialization
	// =====================================================================

	@Override
	public void onInit(int status) {
	}

	@Override
	public void onStart() {
		super.onStart();

		// The null checks keep both connections across stop/start. mAutoTTS is set to null when
		// its init fails, so the next onStart tries again.
		if (mTTS == null) {
			mTTS = new TextToSpeech(this, new ttsInitListener_get_engines());
		}

		if (mAutoTTS == null) {
			mAutoTTS = new TextToSpeech(this,
					new ttsInitListener_autotts(), "com.talvaro.ttsengine.autotts");
		}
	}

	/**
	 * Everything is saved on each pause. saveVoiceIndexes captures the order of the language on
	 * screen, which is otherwise saved only when the language changes.
	 */
	@Override
	public void onPause() {
		saveEngines();
		saveVoices();
		saveVoiceIndexes();

		saveDefaultLanguage();
		saveLanguages();
		saveAutoDetect();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTTS.shutdown();
		if (mAutoTTS != null)
			mAutoTTS.shutdown();
	}

	/**
	 * On success it starts the chain at the first valid engine other than this package's own. The
	 * return means only one check is started here; onActivityResult launches the rest.
	 */
	private class ttsInitListener_get_engines implements
			TextToSpeech.OnInitListener {
		@Override
		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
				lstEngines = mTTS.getEngines();
				for (int i = 0; i < lstEngines.size(); i++) {
					if (lstEngines.get(i).name
							.equals("com.talvaro.ttsengine.autotts"))
						continue;
					if (AutoTtsService.isValidTts(lstEngines.get(i).name))
					{
						AutoTtsService.Debug("Check Tts:" + lstEngines.get(i).name);
						checkVoices(lstEngines.get(i).name, i);
						return;
					}
					else
					{
						AutoTtsService.Debug("Exclude Tts:" + lstEngines.get(i).name);
					}
				}
			} else {
				Toast.makeText(mContext,
						getResources().getString(R.string.talvaro_engine_failed),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private class ttsInitListener_autotts implements
			TextToSpeech.OnInitListener {
		@Override
		public void onInit(int status) {
			// A null mAutoTTS makes testCurrentVoice return early and lets onStart retry.
			if (status != TextToSpeech.SUCCESS) {
				mAutoTTS = null;
			}
		}
	}

	private void checkVoices(String engine, int index) {
		try {
			Intent in = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			in = in.setPackage(engine);
			// The request code carries the engine's index in lstEngines. If the engine cannot
			// handle the intent, it counts as a failed check and the chain goes on.
			startActivityForResult(in, index);
		} catch (Exception e) {
			// Passing a fail result directly skips the voice parsing for this engine and moves the
			// chain on to the next one.
			onActivityResult(index, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is the index of the checked engine in lstEngines.
		if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL
				&& data != null) {
			myVoices = data
					.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
			for (int j = 0; myVoices != null && j < myVoices.size(); j++) {
				// Voice strings are split on "-". "eng-USA" becomes Locale("eng", "USA"), "eng"
				// becomes Locale("eng"), and with three or more parts only the first three are
				// used. A string made only of dashes splits into zero parts and is skipped.
				String[] s = myVoices.get(j).split("-");
				switch (s.length) {
				case 0:
					break;
				case 1:
					addVoice(new Locale(s[0]),
							lstEngines.get(requestCode));
					break;
				case 2:
					addVoice(new Locale(s[0], s[1]),
							lstEngines.get(requestCode));
					break;
				default:
					addVoice(new Locale(s[0], s[1], s[2]),
							lstEngines.get(requestCode));
					break;
				}
			}
		}
		// Uses the same filter as ttsInitListener_get_engines to find the next engine after this
		// one. Launching only one check keeps a single request in flight.
		boolean isMore = false;
		for (int i = requestCode + 1; i < lstEngines.size(); i++) {
			if (lstEngines.get(i).name
					.equals("com.talvaro.ttsengine.autotts"))
				continue;
			if (AutoTtsService.isValidTts(lstEngines.get(i).name))
			{
				AutoTtsService.Debug("Check Tts:" + lstEngines.get(i).name);
				checkVoices(lstEngines.get(i).name, i);
				isMore = true;
				break;
			}
			else
			{
				AutoTtsService.Debug("Exclude Tts:" + lstEngines.get(i).name);
			}
		}
		// All engines are done. The three language spinners share one adapter, so their positions
		// match lstLanguages indexes, which getLangPosition and onItemSelected rely on.
		if (isMore == false) {
			// We have finished the engine list
			getLanguages();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, getListOfLanguages());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spLanguages.setAdapter(adapter);
						
			autoModeLanguages.setAdapter(adapter);
			// -1 means no voice exists for the stored code, and the spinner stays at position 0.
			// The selection that follows can then store the first listed language as the mode
			// language.
			int pos = getLangPosition(AutoTtsService.autoModeLanguage);
			if (pos != -1)
				autoModeLanguages.setSelection(pos);
			dualModeLanguages.setAdapter(adapter);
			pos = getLangPosition(AutoTtsService.dualModeLanguage);
			if (pos != -1)
				dualModeLanguages.setSelection(pos);
			
			// The service has no engines loaded yet: reload this activity
			if (AutoTtsService.lstTTS.size() == 0 && lstEngines.size() != 0) {
				recreate();
			} else {
				linlaHeaderProgress.setVisibility(View.GONE);
				modeSettings.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The preference key is engine package plus "#" plus locale, for example "pkg#en_US". Its
	 * stored priority defaults to 1000, so voices never ordered sort after ordered ones.
	 */
	private void addVoice(Locale l, EngineInfo e) {
		String voiceName = e.name + "#" + l.toString();
		AutoTtsService.Debug("addVoice: " + voiceName);

		VoiceInfo v = new VoiceInfo(l, e, loadVoiceIndex(voiceName));
		lstAllVoices.add(v);
	}
	
	/**
	 * Linear search over the sorted languages, returning the spinner position of a code, or -1.
	 */
	private int getLangPosition(String lang)
	{
		for (int i = 0; i < lstLanguages.size(); i++)
		{
			if (lang.equals(lstLanguages.get(i).mLanguageCode))
				return i;
		}
		
		return -1;
	}

	/**
	 * Rebuilds lstLanguages from lstAllVoices. Voices are grouped by display name, not by code, so
	 * the code of the first voice with a given display name wins.
	 */
	private void getLanguages() {
		ArrayList<String> lst = new ArrayList<String>();
		lstLanguages = new ArrayList<LanguageInfo>();
		String language;
		String languagecode;
		for (int i = 0; i < lstAllVoices.size(); i++) {
			language = lstAllVoices.get(i).getDisplayLanguage();
			languagecode = lstAllVoices.get(i).getLanguage();
			if (!lst.contains(language)) {
				lst.add(language);
				LanguageInfo lan = new LanguageInfo();
				lan.mLanguage = language;
				lan.mLanguageCode = languagecode;
				lstLanguages.add(lan);
			}
		}

		// Sort languages
		Collections.sort(lstLanguages, new Comparator<LanguageInfo>() {
			@Override
			public int compare(LanguageInfo lan1, LanguageInfo lan2) {

				// Accents are removed before collating: NFD splits "É" into "E" plus a combining
				// mark, and removing \p{M} leaves "E". Names then sort by their base letters under
				// the default locale's Collator.
				String l1 = Normalizer.normalize(lan1.mLanguage,
						Normalizer.Form.NFD).replaceAll("\\p{M}", "");
				String l2 = Normalizer.normalize(lan2.mLanguage,
						Normalizer.Form.NFD).replaceAll("\\p{M}", "");
				Collator myCollator = Collator.getInstance();
				return myCollator.compare(l1, l2);
			}
		});
	}

	/**
	 * Returns the display names in lstLanguages order, so list positions equal lstLanguages
	 * indexes.
	 */
	private ArrayList<String> getListOfLanguages() {
		ArrayList<String> lst = new ArrayList<String>();
		for (int i = 0; i < lstLanguages.size(); i++) {
			lst.add(lstLanguages.get(i).mLanguage);
		}

		return lst;
	}

	/**
	 * Fills lstLangVoices with the voices whose ISO3 code equals language, then renumbers them by
	 * sorted order.
	 */
	private List<VoiceInfo> getLangVoices(String language) {
		lstLangVoices.clear();
		for (int i = 0; i < lstAllVoices.size(); i++) {
			String lang = lstAllVoices.get(i).getLanguage();
			if (language.equals(lang)) {
				lstLangVoices.add(lstAllVoices.get(i));
			}
		}
		// In auto mode, languages other than the auto mode language can be disabled
		if (AutoTtsService.autoDetectMode == 2 && !language.equals(AutoTtsService.autoModeLanguage))
		{
			AutoTtsService.Debug("Add Disable: " + AutoTtsService.autoModeLanguage + " " + language);
			// The disabled entry has a null engine and a key such as "Disable#fra". The index
			// given to the constructor is replaced at once by the saved one, which defaults to
			// 1000.
			VoiceInfo v = new VoiceInfo(new Locale(language, "", ""), null, lstLangVoices.size());
			v.setIndex(loadVoiceIndex(v.getPreferenceString()));
			lstLangVoices.add(v);
		}
		else
		{
			AutoTtsService.Debug("No Disable: " + AutoTtsService.autoModeLanguage + " " + language);			
		}

		// Sorting by saved priority and then renumbering compacts the indexes. Stored values 3,
		// 1000 and 0 become 1, 2 and 0 respectively, so saved priorities stay small.
		Collections.sort(lstLangVoices);
		for (int i = 0; i < lstLangVoices.size(); i++) {
			lstLangVoices.get(i).setIndex(i);
			AutoTtsService.Debug(lstLangVoices.get(i).mIndex + ": " + lstLangVoices.get(i).getPreferenceString());
		}
		return lstLangVoices;
	}

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		Spinner spinner = (Spinner) parent;
		// The spinner id selects the branch.
		if (spinner.getId() == R.id.talvaro_languages)
		{
			// save the voice order of the current language before updating
			saveVoiceIndexes();

			String lang = lstLanguages.get(position).mLanguageCode;
			getLangVoices(lang);
			// Load voices to voices list
			String[] lst = new String[lstLangVoices.size()];
			for (int i = 0; i < lstLangVoices.size(); i++) {
				lst[i] = lstLangVoices.get(i).getDisplayName();
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, lst);
			adapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			lstVoices.setAdapter(adapter);
	
			// Testing is allowed only when the top voice has an engine, not when it is the
			// disabled entry.
			btnTest.setEnabled(lstLangVoices.get(0).mEngine != null);
		}
		if (spinner.getId() == R.id.auto_mode_language)
		{
			// The language spinners share lstLanguages order, so the selected position indexes it
			// directly.
			int lpos = autoModeLanguages.getSelectedItemPosition();
			AutoTtsService.autoModeLanguage = lstLanguages.get(lpos).mLanguageCode;
		}
		if (spinner.getId() == R.id.dual_mode_language)
		{
			int lpos = dualModeLanguages.getSelectedItemPosition();
			AutoTtsService.dualModeLanguage = lstLanguages.get(lpos).mLanguageCode;
		}
		if (spinner.getId() == R.id.number_mode_language)
		{
			int lpos = numberModeLanguages.getSelectedItemPosition();
			AutoTtsService.numberModeLanguage = lpos;
		}
		if (spinner.getId() == R.id.punc_mode_language)
		{
			int lpos = puncModeLanguages.getSelectedItemPosition();
			AutoTtsService.puncModeLanguage = lpos;
		}
		else if (spinner.getId() == R.id.talvaro_voices) {
			// If the choice is not at the top
			if (position != 0) {
				for (int i = 0; i < lstLangVoices.size(); i++) {
					if (i == position) {
						lstLangVoices.get(i).setIndex(0);
						btnTest.setEnabled(lstLangVoices.get(i).mEngine != null);
					} else if (i < position) {
						lstLangVoices.get(i).setIndex(i + 1);
					}
				}
				Collections.sort(lstLangVoices);
				updateVoiceList();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	// ===========================================================================
	// Save data to SharedPreferences
	// ===========================================================================

	private class VoiceInfo implements Comparable<VoiceInfo> {
		public Locale mLocale;
		public EngineInfo mEngine;
		public int mIndex;

		public VoiceInfo(Locale l, EngineInfo e, int index) {
			mLocale = l;
			mEngine = e;
			mIndex = index;
		}

		public void setIndex(int i) {
			mIndex = i;
		}

		/**
		 * Adds the country and variant only when the locale has them. A voice with an empty
		 * country shows the short engine name alone.
		 */
		public String getDisplayName() {
			if (!mLocale.getVariant().equals("")) {
				return getShortEngineName() + ", " + mLocale.getDisplayCountry()
						+ ", " + mLocale.getVariant();
			} else if (!mLocale.getCountry().equals("")) {
				return getShortEngineName() + ", " + mLocale.getDisplayCountry();
			} else {
				return getShortEngineName();
			}
		}

		public String getDisplayLanguage() {
			return mLocale.getDisplayLanguage();
		}

		public String getLanguage() {
			return getISO3Language(mLocale);
		}

		/**
		 * A label of one word is returned whole. Longer labels start as "first ... last" and may
		 * take inner words while the result stays within 15 characters; any label under 15
		 * characters is returned whole. For example, "Big Engine" is 10 characters, so it is
		 * returned unchanged.
		 */
		public String getShortEngineName() {
			String res;
			if (mEngine == null) // Disabled
				return "*Disabled";
			String name = mEngine.label;
			// Shorten long engine labels to "first words ... last words"
			String s[] = name.split(" ");
			if (s.length >= 2) {
				String left = s[0];
				String right = s[s.length - 1];
				res = left + " ... " + right;
				for (int li = 1, ri = s.length - 2; li < ri;) {
					if (res.length() > 15)
						return res;
					String str = left + " ... " + right;
					if (str.length() > 15) {
						if (str.length() < 20)
							res = str;
						return res;
					}
					res = str;
					if (s[li].length() < s[ri].length()) {
						left += (" " + s[li]);
						li++;
					} else {
						right = s[ri] + " " + right;
						ri--;
					}
				}
				if (name.length() < 15)
					res = name;
				return res;
			}

			return name;
		}

		/**
		 * Orders by priority and breaks ties by short engine name, ignoring case. Two unordered
		 * voices, both at 1000, therefore sort by engine name.
		 */
		@Override
		public int compareTo(VoiceInfo another) {
			if (mIndex != another.mIndex)
				return mIndex - another.mIndex;
			else
				return getShortEngineName().compareToIgnoreCase(
						another.getShortEngineName());
		}

		/**
		 * Gives the key under which the priority is stored, and the value written to voice_N.
		 */
		public String getPreferenceString() {
			return mEngine != null ? (mEngine.name + "#" + mLocale.toString()) : ("Disable" + "#" + mLocale.toString());
		}
	}
	
	private class LanguageInfo {
		public String mLanguage;
		public String mLanguageCode;
	}

	/**
	 * Writes the valid engines other than this package's own as engine_0, engine_1 and so on, with
	 * contiguous keys. The key after the last one holds "end" to mark the end. Skipped while
	 * engine listing has not yet filled lstEngines.
	 */
	public void saveEngines() {
		if (lstEngines != null)
		{
			SharedPreferences Pre;
			AutoTtsService.lstEngines = new CopyOnWriteArrayList<String>();
			Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
			SharedPreferences.Editor Editor1 = Pre.edit();
			int n = 0;
			for (int i = 0; i != lstEngines.size(); i++) {
				if (lstEngines.get(i).name
						.equals("com.talvaro.ttsengine.autotts"))
					continue;
				if (AutoTtsService.isValidTts(lstEngines.get(i).name))
				{
					Editor1.putString("engine_" + n, lstEngines.get(i).name);
					AutoTtsService.lstEngines.add(lstEngines.get(i).name);
					AutoTtsService.Debug("saveEngine: " + "engine_" + n + " " +  lstEngines.get(i).name);
					n++;
				}
			}
			Editor1.putString("engine_" + n, "end");
			Editor1.commit();
		}
	}

	/**
	 * Writes voice_0 and onward, with an empty string after the last one. It returns early when no
	 * voices were gathered, so an empty check does not overwrite the saved list.
	 */
	public void saveVoices() {
		if (lstAllVoices.size() == 0)
			return;

		SharedPreferences Pre;
		Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		SharedPreferences.Editor Editor1 = Pre.edit();
		AutoTtsService.lstVoices = new CopyOnWriteArrayList<String>();
		for (int i = 0; i < lstAllVoices.size(); i++) {
			VoiceInfo v = lstAllVoices.get(i);
			String st = v.getPreferenceString();
			Editor1.putString("voice_" + i, st);
			AutoTtsService.lstVoices.add(st);
			AutoTtsService.Debug("voice_" + i + ": " + st);
		}
		Editor1.putString("voice_" + lstAllVoices.size(), "");
		Editor1.commit();
	}

	/**
	 * Priorities are stored as strings. The default "1000" is above any renumbered index, which
	 * runs from 0 to the count minus one.
	 */
	private int loadVoiceIndex(String voice) {
		SharedPreferences Pre;
		Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		String voiceIndex = Pre.getString(voice, "1000");
		return Integer.parseInt(voiceIndex);
	}

	/**
	 * An index of 0 also records the language's default voice under its ISO3 code, for example
	 * "deu" mapped to "pkg#de_DE", or "Disable#deu" when the disabled entry is on top.
	 */
	private void saveVoiceIndex(VoiceInfo voice, int index) {
		SharedPreferences Pre;
		Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		SharedPreferences.Editor Editor1 = Pre.edit();
		Editor1.putString(voice.getPreferenceString(), String.valueOf(index));
		if (index == 0) // Default voice for language
		{
			String language = getISO3Language(voice.mLocale);
			Editor1.putString(language, voice.getPreferenceString());
		}
		Editor1.commit();
	}

	/**
	 * Saves each voice's list position as its priority.
	 */
	private void saveVoiceIndexes() {
		for (int i = 0; i < lstLangVoices.size(); i++) {
			saveVoiceIndex(lstLangVoices.get(i), i);
		}
	}

	/**
	 * An empty or missing stored code falls back to the ISO3 language of the device's default
	 * locale.
	 */
	private void loadDefaultLanguage() {
		SharedPreferences Pre;
		String language;
		Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		AutoTtsService.autoModeLanguage = Pre.getString("auto_mode_language", "");
		if (AutoTtsService.autoModeLanguage.equals("")) {
			// get default language
			language = getISO3Language(Locale.getDefault());
			AutoTtsService.autoModeLanguage = language;
		}
		AutoTtsService.dualModeLanguage = Pre.getString("dual_mode_language", "");
		if (AutoTtsService.dualModeLanguage.equals("")) {
			// get default language
			language = getISO3Language(Locale.getDefault());
			AutoTtsService.dualModeLanguage = language;
		}
		AutoTtsService.numberModeLanguage = Pre.getInt("number_mode_language", 0);
		AutoTtsService.puncModeLanguage = Pre.getInt("punc_mode_language", 0);
	}

	private void saveDefaultLanguage() {
		SharedPreferences Pre;
		Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		SharedPreferences.Editor Editor1 = Pre.edit();
		Editor1.putString("auto_mode_language", AutoTtsService.autoModeLanguage);
		Editor1.putString("dual_mode_language", AutoTtsService.dualModeLanguage);
		Editor1.putInt("number_mode_language", AutoTtsService.numberModeLanguage);
		Editor1.putInt("punc_mode_language", AutoTtsService.puncModeLanguage);
		Editor1.commit();
	}

	/**
	 * Writes language_0 and onward, with an empty string after the last one, and skips the write
	 * when no languages were built.
	 */
	private void saveLanguages() {
		// Save languages
		if (lstLanguages.size() == 0)
			return;

		SharedPreferences Pre;
		Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		SharedPreferences.Editor Editor1 = Pre.edit();
		AutoTtsService.lstLanguages = new CopyOnWriteArrayList<String>();
		for (int i = 0; i < lstLanguages.size(); i++) {
			Editor1.putString("language_" + i, lstLanguages.get(i).mLanguageCode);
			AutoTtsService.lstLanguages.add(lstLanguages.get(i).mLanguageCode);
		}
		Editor1.putString("language_" + lstLanguages.size(), "");
		Editor1.commit();
	}

	/**
	 * Reads the auto-detect mode: 0 none, 1 dual, 2 auto, with 0 when the key is missing.
	 */
	private void loadAutoDetect() {
		SharedPreferences Pre;
		Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		AutoTtsService.autoDetectMode = Pre.getInt("auto_mode", 0);
	}

	private void saveAutoDetect() {
		SharedPreferences Pre;
		Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		SharedPreferences.Editor Editor1 = Pre.edit();
		Editor1.putInt("auto_mode", AutoTtsService.autoDetectMode);
		Editor1.commit();
	}

	/**
	 * Stores a count under "retry_num"; getRetry reads it back, defaulting to 0.
	 */
	private void saveRetry(int num) {
		SharedPreferences Pre;
		Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		SharedPreferences.Editor Editor1 = Pre.edit();
		Editor1.putInt("retry_num", num);
		Editor1.commit();
	}

	private int getRetry() {
		SharedPreferences Pre;
		Pre = getSharedPreferences("auto_tts_settings", MODE_PRIVATE);
		return Pre.getInt("retry_num", 0);
	}

    /**
     * show licenses dialog
     */
    public void displayLicensesDialogFragment(View view) {

        LicensesDialogFragment dialog = LicensesDialogFragment
                .newInstance();
        dialog.show(AutoTtsSettings.this.getFragmentManager(), "LicensesDialog");
    }
    
	/**
	 * getISO3Language throws for a language that has no three-letter form. The two-letter code is
	 * used instead, and "zxx" is used if that is null.
	 */
	static String getISO3Language(Locale l) {
		String lan;
		try {
			lan = l.getISO3Language();
		} catch (Exception e) {
			lan = l.getLanguage();
			if (lan == null)
				lan = "zxx";
		}
		return lan;
	}
}

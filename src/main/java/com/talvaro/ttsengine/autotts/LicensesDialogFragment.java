package com.talvaro.ttsengine.autotts;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Dialog with the licence notices of the open-source code that the app ships.
 */
public class LicensesDialogFragment extends DialogFragment {

	/**
	 * Takes no arguments, so there is no Bundle to set.
	 */
	public static LicensesDialogFragment newInstance() {
		return new LicensesDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The OK button has no listener: pressing it just closes the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.open_source_licenses)
				.setView(R.layout.dialog_licenses)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}

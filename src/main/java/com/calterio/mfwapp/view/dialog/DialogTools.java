package com.calterio.mfwapp.view.dialog;

import android.content.DialogInterface;

/**
 * The click callback of the app's dialogs (MfwDialog, CommonDialog).
 */
public class DialogTools {

	/**
	 * One callback serves every button of a dialog; tell them apart by whichButton.
	 */
	public interface DialogOnClickListener {
		/** whichButton is the dialog's button id (MfwDialog.ID_OK / ID_CANCAL); the dialogs pass it as source too. */
		void onDialogClick(DialogInterface dialog, int whichButton, int source);
	}
}

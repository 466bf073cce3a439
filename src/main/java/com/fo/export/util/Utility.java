package com.fo.export.util;

import android.app.AlertDialog;
import android.content.Context;

public class Utility {

    /** A message box with an OK button. */
    public static void showAlert(Context context, String message) {
        // context must be able to show a window, such as an activity. With a null listener, OK
        // just dismisses the box.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

/*
 * Shows a titled dialog with a single-choice list built from the given strings and passes each tap
 * to the caller's listener.
 */
package com.selsara.boss.util;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class AlertDialogUtil {

	public static void singleChoice(Context context, String title, DialogInterface.OnClickListener listener, String... item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// A checked index of -1 starts the list with nothing selected.
		builder.setSingleChoiceItems(item, -1, listener);
		builder.show();
	}

}

/*
 * Small debug helpers: one writes a formatted debug log line tagged with the calling file and line
 * number, and the other shows a short toast.
 */
package com.selsara.boss.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugUtil {

	public static void log(Object debug, Object... args) {
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// Scans from the outermost frame inward, so the first "log" frame found is the outermost
		// one; starting at length minus 2 keeps i + 1 inside the array.
		for (int i = stackTrace.length - 2; i >= 0; --i) {
			if (stackTrace[i].getMethodName().equals("log")) {
				StackTraceElement ste = stackTrace[i + 1];
				 Log.d("DEBUG-LOG", String.format("(%s:%d)%s",
				 ste.getFileName(),
				 ste.getLineNumber(),
				 String.format(debug + "", args))
				 );
				return;
			}
		}
		Log.d("DEBUG-LOG", "NOT FOUND");
	}
	
	public static void show(Context context, String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

}

/*
 * Shows short and long toasts, either on the calling thread or, through the client variants, by
 * posting to the main looper.
 */
package com.sp.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void toastLong(Context context, String msg) {
        // Must be called on a thread with a Looper, as Toast.makeText needs one; use
        // clientToastLong from other threads.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void toastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Safe from any thread: the toast is shown on the UI thread.
     */
    public static void clientToastLong(Context context, String msg) {
        clientToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void clientToastShort(Context context, String msg) {
        clientToast(context, msg, Toast.LENGTH_SHORT);
    }

    private static void clientToast(final Context context, final String msg, final int duration) {
        // A new Handler on the main looper is made for each call; the toast shows once the UI
        // thread runs it, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}

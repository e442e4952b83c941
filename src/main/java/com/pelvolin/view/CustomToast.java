/*
 * Shows a custom two-line toast for a caller-chosen time through one shared instance. showToast
 * sets the texts and, unless a display is already running, posts a runnable that calls
 * toast.show() and then reposts itself every 3300 ms on the main looper. A background thread
 * sleeps for the requested length and then posts stopToast to the same handler. stopToast ends the
 * loop, cancels the toast and clears the shared instance, so the next getInstance builds a new
 * one.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolin.mama.R;

public class CustomToast {
    /**
     * Set by getInstance and cleared by stopToast.
     */
    private static CustomToast instance;

    private Toast toast = null;
    private TextView firstText, secondText;
    private Handler handler = null;
    private boolean isShowing = false;
    private Activity context;

    public CustomToast(Activity context) {
        this.context = context;
        // The handler is bound to the activity's main looper, so showing and stopping run on the
        // UI thread whichever thread calls showToast.
        handler = new Handler(this.context.getMainLooper());
        toast = new Toast(this.context.getApplicationContext());
        View toastRoot = this.context.getLayoutInflater().inflate(R.layout.jp_toast, null);
        firstText = (TextView) toastRoot.findViewById(R.id.jp_toast_text01);
        secondText = (TextView) toastRoot.findViewById(R.id.jp_toast_text02);
        toast.setView(toastRoot);
        toast.setDuration(Toast.LENGTH_LONG);
    }

    /**
     * An existing instance is returned as is, so the Activity argument is used only when a new
     * instance is created.
     */
    public static CustomToast getInstance(Activity context) {
        if (instance == null) {
            instance = new CustomToast(context);
        }

        return instance;
    }

    public void showToast(String text1, String text2, final long length) {
        // A null or empty second text hides the second line instead of leaving an empty row.
        if (!TextUtils.isEmpty(text2)) {
            secondText.setVisibility(View.VISIBLE);
            secondText.setText(text2);
        } else {
            secondText.setVisibility(View.GONE);
        }
        firstText.setText(text1);
        showToast(length);
    }

    private void showToast(final long length) {
        // While a display is running, another call only replaces the texts; the end time stays the
        // one set by the first call.
        if (!isShowing) {
            isShowing = true;
            handler.post(showToastRunnable);

            Thread timeThread = new Thread() {
                public void run() {
                    try {
                        sleep(length);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // stopToast runs on the main thread, where the toast is shown.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            stopToast();
                        }
                    });
                }
            };
            timeThread.start();
        }
    }

    private Runnable showToastRunnable = new Runnable() {
        @Override
        public void run() {
            toast.show();
            // Reposting every 3300 ms shows the toast again repeatedly, so it stays visible until
            // stopToast removes this callback.
            handler.postDelayed(showToastRunnable, 3300);
        }

    };

    private void stopToast() {
        isShowing = false;
        handler.removeCallbacks(showToastRunnable);
        toast.cancel();
        // Dropping the shared instance makes the next getInstance build a fresh toast and view.
        instance = null;
    }
}

/*
 * Shows a toast-like popup using an AlertDialog held by one shared instance. makeText creates the
 * instance on first use and stores both texts, joined by ';', in a static field. show() starts a
 * thread that sends message 0 to fill in and show the dialog, sleeps 3000 ms, and then sends 1 to
 * hide and 2 to dismiss it. The thread then clears the instance so the next makeText builds a new
 * dialog. Tapping the toast layout dismisses it early.
 */
package com.pelvolin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.mama.R;

public class JPToastView {
    private static JPToastView instance;
    private AlertDialog alertDialog;
    private View view;
    private TextView firstText,secondText;
    private Handler handler;
    /**
     * Static and shared by all instances; makeText writes it and the message-0 handling reads it.
     */
    private static CharSequence message;
    private long delayMills=0;
    private boolean isShowing = false;
    public JPToastView(Context context) {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.jp_toast, null);
        LinearLayout ly = (LinearLayout) view.findViewById(com.pelvolin.lib.R.id.jp_toast_ly);
        ly.setOnClickListener(new SingleClickEvent() {
            @Override
            public void singleClick(View v) {
                alertDialog.dismiss();
            }
        });
        firstText = (TextView) view.findViewById(R.id.jp_toast_text01);
        secondText = (TextView) view.findViewById(R.id.jp_toast_text02);
        Window window = alertDialog.getWindow();
        // show() runs before window.setContentView, so the AlertDialog installs its own layout
        // first and the toast view then replaces it. hide() keeps the created window invisible
        // until message 0.
        alertDialog.show();
        window.setContentView(view);
        alertDialog.hide();
        // A Handler built with no arguments binds to the current thread's Looper, so the
        // constructor must run on a thread that has one, normally the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        setMessage(message);
                        alertDialog.show();
                        break;
                    case 1:  // 这里是用来关闭Toast的
                        alertDialog.hide();
                        break;
                    case 2:  // 这里是用来关闭Toast的
                        alertDialog.dismiss();
                        break;
                }
            }
        };
    }


    /**
     * An existing instance is reused, so the context is used only when the dialog is first
     * created.
     */
    public static JPToastView makeText(Context context, String text1,String text2) {


        if (instance == null) {
            instance = new JPToastView(context);
        }

        // text1 must not contain ';', because setMessage takes the part before the first ';' as
        // line one; for example "a;b" and "c" make line two show "b".
        message = text1+";"+text2;

        return instance;
    }

    private void setMessage(CharSequence message) {
        String[] s = message.toString().split(";");
        // An empty first part leaves the previous first line's text in place.
        if(s[0]!=null&&!s[0].equals("")) {
            firstText.setText(s[0]);
        }
        // String.split drops trailing empty parts, so "Saved;" gives one part, and the second line
        // keeps whatever visibility it had before.
        if(s.length>1) {
            if(s[1]!=null&&!s[1].equals("")) {
                secondText.setText(s[1]);
                secondText.setVisibility(View.VISIBLE);
            } else {
                secondText.setVisibility(View.GONE);
            }
        }
    }


    public void show() {
        // isShowing is never cleared on this object, so another display needs the fresh instance
        // that makeText creates after the thread clears instance.
        if (!isShowing) {
            isShowing = true;
            Thread thread = new Thread() {
                public void run() {
                    // message is null only if makeText has never been called; in that case only
                    // the dismiss is sent.
                    if (message != null) {
                        handler.sendEmptyMessage(0);
                        delayMills = 3000;
                        try {
                            sleep(delayMills);
                            // Message 1 hides the dialog whether or not the sleep was interrupted,
                            // and message 2 then dismisses it.
                            handler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(1);
                        }
                    }
                    // 发2次关闭
                    handler.sendEmptyMessage(2);
                    // Cleared from the worker thread once the close messages are queued.
                    instance = null;
                }
            };
            thread.start();
        }
    }
}

/*
 * Base FragmentActivity for statistics timing and closing screens app-wide. onCreate gets the
 * statistics instance and registers an exit-broadcast receiver that onDestroy unregisters.
 * Receiving that broadcast finishes the activity, so one broadcast closes every open instance.
 * Each onResume resets the statistics session and records a start time, and each onPause records
 * an end time. The class also holds a source string and a lazily found title bar fragment.
 */
package com.pelvolin.ui.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelvolin.lib.R;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.fragment.TitleBar;
import com.pelvolin.util.Utils;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Broadcast action that makes each BaseFragmentActivity finish itself.
     */
    public static final String ACTION_EXIT = "com.pelvolin.ui.intent.EXIT";
    protected JPStatistical statistical;

    protected String starttime = "";
    protected String endtime = "";

    /**
     * Free-form source string set through setSource; it stays empty until then.
     */
    protected String source = "";
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statistical = JPStatistical.getInstance();
        registerReceiver(finishReceiver, new IntentFilter(ACTION_EXIT));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        endtime = Utils.getInstance().getSystemCurrentTime(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The session is reset on every resume, so coming back from another screen starts a new
        // session.
        JPStatistical.getInstance().resetSessionId(getApplicationContext());
        starttime = Utils.getInstance().getSystemCurrentTime(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_EXIT.equals(action)) {
                finish();
            }
        }
    };

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public TitleBar getTitleBar() {
        // Found once by the title id and cached. A null result is looked up again on the next
        // call.
        if (null == titleBar) {
            titleBar = (TitleBar) getSupportFragmentManager().findFragmentById(R.id.title);
        }
        return titleBar;
    }
}

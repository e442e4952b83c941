/*
 * Debounces clicks per listener instance by timestamp, so views that share one instance also share
 * its interval.
 */
package com.pelvolin.event.click;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click on to singleClick only when the previous accepted click of
 * this listener is at least interval ms old; repeat clicks inside the interval are dropped.
 * viewObject carries an optional object for the subclass (e.g. the list row's view holder).
 */
public abstract class SingleClickEvent implements View.OnClickListener {

	private static final int DEFAULT_INTERVAL = 1000;

	protected Object viewObject;
	private int interval = DEFAULT_INTERVAL;
	private long lastClickTime = 0;

	public SingleClickEvent() {
	}

	public SingleClickEvent(int interval) {
		this.interval = interval;
	}

	public SingleClickEvent(Object viewObject) {
		this.viewObject = viewObject;
	}

	@Override
	public void onClick(View v) {
		// elapsedRealtime is monotonic, so changing the wall clock can't block or release clicks.
		// For example, with clicks at 5000 and 5600 ms the second is dropped (600 < 1000); a click
		// at 6000 passes, because dropped clicks don't move lastClickTime.
		long now = SystemClock.elapsedRealtime();
		// 0 means no click was accepted yet, so the first click always passes.
		if (lastClickTime == 0 || now - lastClickTime >= interval) {
			lastClickTime = now;
			singleClick(v);
		}
	}

	public abstract void singleClick(View v);
}

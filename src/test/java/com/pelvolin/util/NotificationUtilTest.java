/*
 * Checks that a sort-list push naming an item that matches no menu entry posts a notification
 * whose content intent opens JPMainActivity.
 */
package com.pelvolin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.pelvolin.ui.JPMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

	@Test
	public void aSortListPushMatchingNoMenuItemOpensTheMainScreen() {
		Context context = RuntimeEnvironment.getApplication();
		NotificationUtil.getInstance().setCommonNoti(context, NotificationUtil.TYPE_19_SortListActivity, "no-such-item", "tag", "alias");

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification is the one this call posted.
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		// The saved intent inside the PendingIntent shows which activity a tap would open.
		assertEquals(JPMainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}

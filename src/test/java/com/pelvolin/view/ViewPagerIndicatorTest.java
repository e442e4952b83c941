/*
 * Checks a ViewPagerIndicator with no pager: tapping a tab colours its label with the selected
 * colour, and resetting to fewer tabs rebuilds the tab array and selects the first one.
 */
package com.pelvolin.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.pelvolin.mama.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerIndicatorTest {

	/**
	 * Reads the text colour of a tab's label, which is how the test tells which tab is selected.
	 */
	private static int tabColor(ViewPagerIndicator indicator, int tab) {
		return ((TextView) indicator.getTabArr()[tab].findViewById(R.id.vpi_tab_tv)).getCurrentTextColor();
	}

	@Test
	public void withoutAPagerATapSelectsItsTabAndFewerTabsStartAtTheFirst() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPagerIndicator indicator = new ViewPagerIndicator(activity);
		activity.setContentView(indicator);
		int selected = activity.getResources().getColor(R.color.common_app);
		indicator.setParams(40, 8, new String[] {"特卖", "品牌", "预告"}, null, true, null, null);

		indicator.getTabArr()[2].performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(selected, tabColor(indicator, 2));

		// Tab 2 was selected and no longer exists with two tabs, so the first tab must be selected
		// instead.
		indicator.setParams(40, 8, new String[] {"特卖", "品牌"}, null, true, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, indicator.getTabArr().length);
		assertEquals(selected, tabColor(indicator, 0));
	}
}

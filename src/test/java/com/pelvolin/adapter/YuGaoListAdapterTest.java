/*
 * Checks that YuGaoListAdapter resets the left cell when it reuses a row. Position 0 is a
 * placeholder bean and positions 1 to 3 hold goods built from JSON; the row made for position 0
 * must hide its left layout, and that same View, passed back as convertView for position 1, must
 * show it again.
 */
package com.pelvolin.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.mama.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YuGaoListAdapterTest {

	/** A row that showed a left placeholder, recycled for a row with goods on the left, shows them. */
	@Test
	public void recycledPlaceholderRowShowsItsLeftGoods() throws Exception {
		List<JPListResultBean> list = new ArrayList<JPListResultBean>();
		for (int i = 0; i < 4; i++) {
			JPListResultBean bean = new JPListResultBean();
			if (i == 0) {
				bean.setPlaceholder(true);
			} else {
				bean.setGoods(new JPGoodsBean3(new JSONObject().put("goods_id", "g" + i).put("title", "t" + i)));
			}
			list.add(bean);
		}
		// A plain Activity taken through its full lifecycle serves as the adapter's context, and
		// the adapter's third argument is left null.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		YuGaoListAdapter adapter = new YuGaoListAdapter(activity, list, null);
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.jp_doublelist_leftLy).getVisibility());
		adapter.getView(1, row, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.jp_doublelist_leftLy).getVisibility());
	}
}

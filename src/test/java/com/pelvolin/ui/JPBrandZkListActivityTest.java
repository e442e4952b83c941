/*
 * Opens the brand tab of JPMainActivity against ShopServer and checks its rows and a tap that
 * opens a brand. A second test routes all requests through a local server that answers by page
 * number, to show that an error code for page 2 keeps page 1's brands on screen. Rows are read as
 * on-screen children, indexed from the first visible position.
 */
package com.pelvolin.ui;

import static com.pelvolin.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.Replies;
import com.pelvolin.Waits;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.mama.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ProxySelector;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPBrandZkListActivityTest {

	@BeforeClass
	public static void startServer() {
		ShopServer.start();
	}

	private static View row(ListView list, int position) {
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void brandTabListsTheBrandsOnSaleAndATapOpensOne() {
		// the server's menu, with the brand tab second
		JPDBUtils.getInstance().insertCacheData("setting/menu", "", -1);
		JPMainActivity main = Robolectric.buildActivity(JPMainActivity.class, new Intent()).setup().get();
		ViewPager pager = main.findViewById(R.id.pager);
		// The pager has four pages once the menu is in; getItem(1) is the brand tab.
		settle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		JPBrandZkListActivity tab = (JPBrandZkListActivity) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);

		pager.setCurrentItem(1);
		ListView list = tab.getView().findViewById(R.id.jp_list);
		settle(() -> list.getCount() > 2);
		// the refresh head, the two brands, the list bottom
		assertEquals(4, list.getCount());
		View first = row(list, 1);
		assertEquals("云朵小羊", text(first, R.id.jp_brand_shopname));
		assertEquals("3.8折起", text(first, R.id.jp_brand_discount));
		// started 20 hours ago: new; the other started 40 hours ago and shows its time left
		assertEquals("新品", text(first, R.id.jp_brand_isnew));
		assertEquals("枫石童趣", text(row(list, 2), R.id.jp_brand_shopname));
		assertEquals("剩1天", text(row(list, 2), R.id.jp_brand_isnew));

		// A tap on position 2 must start JPBrandListActivity with that brand's id, 202, in the
		// "bid" extra.
		list.performItemClick(row(list, 2), 2, 2);
		Intent brand = shadowOf(main).getNextStartedActivity();
		assertEquals(JPBrandListActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals("202", brand.getStringExtra("bid"));
	}

	@Test
	public void anErrorCodeForALaterPageKeepsTheBrandsShown() throws Exception {
		JPDBUtils.getInstance().insertCacheData("setting/menu", "", -1);
		JPMainActivity main = Robolectric.buildActivity(JPMainActivity.class, new Intent()).setup().get();
		ViewPager pager = main.findViewById(R.id.pager);
		settle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		JPBrandZkListActivity tab = (JPBrandZkListActivity) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
		// Waits for the main screen's own first requests to land before the replies are replaced,
		// so none of them reaches the page-number server.
		Waits.requestsLanded();
		// a full first page of 20 brands, then an error code
		StringBuilder brands = new StringBuilder("{\"brand_id\":\"300\"}");
		for (int i = 1; i < 20; i++) {
			brands.append(",{\"brand_id\":\"").append(300 + i).append("\"}");
		}
		ProxySelector proxies = ProxySelector.getDefault();
		// The pattern matches page=1 only as a whole parameter: "a=b&page=1" matches, but
		// "page=10" and "page=12" do not. Every other page gets code 2002.
		HttpServer portal = Replies.proxyAllTo(query -> query.matches("(.*&)?page=1(&.*)?")
				? "{\"code\":\"1000\",\"data\":{\"brand\":[" + brands + "]}}" : "{\"code\":\"2002\",\"info\":\"没有更多了\"}");
		try {
			pager.setCurrentItem(1);
			ListView list = tab.getView().findViewById(R.id.jp_list);
			settle(() -> list.getCount() > 20);
			// onLoad asks for the next page, and the 2002 reply must neither hide the list nor
			// clear it.
			tab.onLoad();
			Waits.requestsLanded();
			assertEquals(View.VISIBLE, list.getVisibility());
			// 20 brands plus the refresh head and the list bottom: 22.
			assertEquals(22, list.getCount());
		} finally {
			// The default selector and the page-number server are both put back even if an assert
			// fails.
			ProxySelector.setDefault(proxies);
			portal.stop(0);
		}
	}
}

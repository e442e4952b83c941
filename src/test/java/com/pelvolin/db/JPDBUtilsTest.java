/*
 * Covers the two tables of JPDBUtils. The first test covers the response cache: a cache-only
 * request for a page never stored fails with ON_FAILURE_NO_CACHE; a live cacheable request stores
 * its body under the CacheControl key together with its dataversion; and a cache-only request then
 * returns the same body. The second test covers the statistics table: under policies 2 and 0,
 * JPStatistical writes rows that queryStatisticalLog returns grouped by interface type. ShopServer
 * must be running for the live request.
 */
package com.pelvolin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.pelvolin.Waits;
import com.pelvolin.client.HttpClientParam;
import com.pelvolin.client.HttpClientRequest;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.StatistBean;
import com.pelvolin.util.ConfigPrefs;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPDBUtilsTest {

	private static final String ZHEKOU = "product/pelvolin/zhekou";

	@BeforeClass
	public static void server() {
		ShopServer.start();
	}

	/** Collects one callback's outcome. */
	private static class Result extends AjaxCallBack<String> {
		String body;
		int errorNo;

		@Override
		public void onSuccess(String t) {
			body = t;
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg, View.OnClickListener listener, int img, boolean showTips) {
			this.errorNo = errorNo;
		}
	}

	/** A cacheable first page is stored by the request, then read back from the cache by its CacheControl key. */
	@Test
	public void listCacheWrittenAndReadBack() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Result missing = new Result();
		// Page 2 of "jujia" has never been fetched. Asked for with both flags set, the request
		// fails before it returns, because the assert below follows without any wait.
		HttpClientParam.getInstance(context).getZheKouList("", 0, "jujia", 2, 20, true).request(ZHEKOU, true, true, missing);
		assertEquals(HttpClientRequest.ON_FAILURE_NO_CACHE, missing.errorNo);

		HttpClientRequest request = HttpClientParam.getInstance(context).getZheKouList("", 0, "muying", 1, 20, true);
		Result live = new Result();
		// A live request for the first page of "muying", with the cache flag on, so its reply is
		// written to the database.
		request.request(ZHEKOU, true, live);
		Waits.until(() -> live.body != null);
		// The key comes from the same request object that stored the reply, so it names the stored
		// row.
		String key = request.getCacheControl(ZHEKOU, true).getCache_key();
		assertEquals(new JSONObject(live.body).getJSONObject("data").getString("dataversion"),
				JPDBUtils.getInstance().queryCacheDataversion(key));

		Result cached = new Result();
		// Both flags again, this time for a page that is stored. The reply is posted to the main
		// looper, so idling it delivers the cached body.
		request.request(ZHEKOU, true, true, cached);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(live.body, cached.body);
	}

	/** Policies 2 and 0 keep the records in jpstatistical; they are read back grouped by interface. */
	@Test
	public void statisticsRecordStoredAndReadByPolicy() {
		Context context = RuntimeEnvironment.getApplication();
		JPDBUtils db = JPDBUtils.getInstance();
		// Old rows are removed first, so the counts below include only this test's two records.
		for (StatistBean row : db.queryStatistLog()) {
			db.deleteStatistById(row.getId());
		}
		ConfigPrefs.getInstance(context).setPolicy("2");
		JPStatistical.getInstance().pageStatic(context, "1", "2", "stored");
		ConfigPrefs.getInstance(context).setPolicy("0");
		// The activity name is passed as "click_Goods" and is stored lowercased; the log check
		// below looks for "click_goods".
		JPStatistical.getInstance().actionStatist(context, "click_Goods", "id=7", "stored");

		// Rows come back keyed by interface type: one page record and one action record give two
		// keys.
		Map<Integer, List<StatistBean>> rows = db.queryStatisticalLog(200);
		assertEquals(2, rows.size());
		assertEquals(1, rows.get(JPStatistical.statistical_interface_page).size());
		StatistBean action = rows.get(JPStatistical.statistical_interface_action).get(0);
		assertTrue(action.getStatistical_log().contains("\"activityname\":\"click_goods\""));
		assertTrue(action.getStatistical_log().contains("\"extend_params\":\"id=7\""));
		assertTrue(action.getData() > 0);
	}
}

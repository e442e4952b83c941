/*
 * Checks how JPStatistical records are uploaded under each policy. Policy 2 stores rows, and each
 * StatistHanlder tick uploads them in batches and deletes them. Policy 1 uploads a record as it is
 * made. A failed upload is retried, and the record is then kept for a later tick. Before each
 * test, setUp empties the table, sets the tick to 1000 ms, and clears the handler's static
 * instance so a new handler starts on this test's looper. Every record carries a new marker, so
 * received() counts only this test's batches from the receiver's list, which keeps growing across
 * tests.
 */
package com.pelvolin.statist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pelvolin.Waits;
import com.pelvolin.db.JPDBUtils;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPStatisticalTest {

	private Context context;
	private JPDBUtils db;
	/**
	 * Built from nanoTime, so it differs in every test and every run against the same server.
	 */
	private String marker;

	@BeforeClass
	public static void server() {
		ShopServer.start();
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		db = JPDBUtils.getInstance();
		for (StatistBean row : db.queryStatistLog()) {
			db.deleteStatistById(row.getId());
		}
		// A 1000 ms tick means one idleFor(1000) on the main looper reaches the next upload.
		ConfigPrefs.getInstance(context).setPolicyTime(1000);
		// Clearing the static instance by reflection makes getInstance build a new handler;
		// otherwise a handler from an earlier test would keep its own schedule.
		Field instance = StatistHanlder.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		marker = "m" + System.nanoTime();
	}

	/** Record counts of the batches the stand-in received for this test's records, sorted. */
	private List<Integer> received(String api) throws Exception {
		// NO_PROXY keeps this read off the http.proxyHost settings that the retry test points at
		// its refusing socket.
		HttpURLConnection c = (HttpURLConnection) new URL("http://stats.shop.example/chant/receiver/list").openConnection(Proxy.NO_PROXY);
		StringBuilder body = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				body.append(line);
			}
		}
		List<Integer> sizes = new ArrayList<Integer>();
		JSONArray all = new JSONArray(body.toString());
		for (int i = 0; i < all.length(); i++) {
			JSONObject batch = all.getJSONObject(i);
			JSONArray records = batch.getJSONArray("records");
			// A batch counts only when its api matches and its records include this test's marker.
			if (api.equals(batch.getString("api")) && records.toString().contains(marker)) {
				sizes.add(records.length());
				if (records.length() == 1) {
					// signed with the stand-in's empty key: md5 of the uploaded JSON text alone
					String text = "[" + new JSONObject(records.getJSONObject(0).toString()) + "]";
					assertEquals(Utils.getInstance().toMd5(text), batch.getString("sign"));
				}
			}
		}
		// Sorted, so the order in which the batches arrived doesn't matter. For example, 21
		// records arrive as [20, 1] or [1, 20] and always return [1, 20].
		Collections.sort(sizes);
		return sizes;
	}

	/** Policy 2 stores the records; each policy_time the handler uploads them in batches of 20 and deletes them. */
	@Test
	public void storedRecordsUploadInBatchesAndAreDeleted() throws Exception {
		ConfigPrefs.getInstance(context).setPolicy("2");
		// 21 action records and 1 page record, all stored under policy 2: 22 rows.
		for (int i = 0; i < 21; i++) {
			JPStatistical.getInstance().actionStatist(context, "click_goods", marker, "");
		}
		JPStatistical.getInstance().pageStatic(context, "1", "2", marker);
		assertEquals(22, db.queryStatistLog().size());

		// postHandler schedules the tick, and idling 1000 ms runs it. The upload and the delete
		// finish off the looper, so the test polls until the table is empty.
		StatistHanlder.getInstance(context).postHandler();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Waits.until(() -> db.queryStatistLog().isEmpty());
		// 21 events in batches of 20 give one batch of 20 and one of 1; the single page record
		// goes in a batch of its own.
		assertEquals(Arrays.asList(1, 20), received("app.event"));
		assertEquals(Arrays.asList(1), received("app.pageinfo"));
	}

	/** Policy 1 uploads each record at once and stores nothing. */
	@Test
	public void otherPolicyUploadsAtOnce() throws Exception {
		ConfigPrefs.getInstance(context).setPolicy("1");
		JPStatistical.getInstance().startAPPstatic(context, "1", marker);
		// Under policy 1 nothing is stored, and the record reaches the receiver as one bootstrap
		// batch.
		assertTrue(db.queryStatistLog().isEmpty());
		Waits.until(() -> received("app.bootstrap").size() == 1);
	}

	/**
	 * While the receiver can't be reached, an upload is tried once and retried three times: a
	 * record sent at once is then stored, a stored batch stays; the next tick after it is back
	 * uploads and deletes it.
	 */
	@Test
	public void failedUploadIsRetriedThenKept() throws Exception {
		// A loopback socket on a free port that serves as the HTTP proxy. It reads only the
		// request line, counts the requests for receive.do, and closes without an answer, so every
		// upload fails.
		final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		final AtomicInteger tries = new AtomicInteger();
		Thread refuser = new Thread(() -> {
			try {
				while (true) {
					try (Socket s = proxy.accept()) {
						if (new BufferedReader(new InputStreamReader(s.getInputStream())).readLine().contains("/chant/receiver/receive.do")) {
							tries.incrementAndGet();
						}
					}
				}
			} catch (IOException e) {
				// closed
			}
		});
		// As a daemon thread it can't hold the JVM open. Closing the socket in finally makes
		// accept throw, which ends the loop.
		refuser.setDaemon(true);
		refuser.start();
		// These properties send the uploads' HTTP connections through the refusing socket.
		// received() opts out with NO_PROXY.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
		try {
			ConfigPrefs.getInstance(context).setPolicy("1");
			JPStatistical.getInstance().actionStatist(context, "click_goods", marker, "");
			// After the attempts fail, the immediate record is written to the table instead of
			// being lost.
			Waits.until(() -> db.queryStatistLog().size() == 1);
			// One attempt and three retries: 4.
			assertEquals(4, tries.get());

			StatistHanlder.getInstance(context).postHandler();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			// The stored record is tried 4 more times on the tick, bringing the total to 8, and it
			// stays in the table.
			Waits.until(() -> tries.get() == 8);
			assertEquals(1, db.queryStatistLog().size());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.close();
		}
		// With the proxy settings cleared, the handler's next tick reaches the receiver, uploads
		// the kept record and deletes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Waits.until(() -> db.queryStatistLog().isEmpty());
		assertEquals(Arrays.asList(1), received("app.event"));
	}
}

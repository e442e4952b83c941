/*
 * Reads the bundled address database through JPAddDBManager, starting from a fresh install. The
 * test deletes address.db so the manager has to create it, then walks the levels: queryProvince
 * gives the top level, and queryCityAndTown(parent id) gives the children of any row, both for
 * cities under a province and for districts under a city.
 */
package com.pelvolin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvolin.bean.JPCityBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPAddDBManagerTest {

	/**
	 * Joins the names with commas, adding a comma only when something has already been appended;
	 * an empty list gives "".
	 */
	private static String names(List<JPCityBean> list) {
		StringBuilder sb = new StringBuilder();
		for (JPCityBean c : list) {
			sb.append(sb.length() == 0 ? "" : ",").append(c.name);
		}
		return sb.toString();
	}

	/** A fresh install has no address.db: the manager copies res/raw/address and reads it. */
	@Test
	public void provincesCitiesAndTownsOnFreshInstall() {
		Context context = RuntimeEnvironment.getApplication();
		// Removing the file forces the manager's copy path; without this, a database left by an
		// earlier test would be read instead.
		context.deleteDatabase("address.db");

		JPAddDBManager manager = new JPAddDBManager(context);
		List<JPCityBean> provinces = manager.queryProvince();
		assertEquals("浙江省,江苏省", names(provinces));
		// The first province's fa_id is expected to be 1.
		assertEquals(1, provinces.get(0).fa_id);

		// The id of a row is the parent id for the next level down, both for province to city and
		// for city to district.
		List<JPCityBean> cities = manager.queryCityAndTown(provinces.get(0).id);
		assertEquals("杭州市,宁波市", names(cities));
		assertEquals("西湖区,上城区", names(manager.queryCityAndTown(cities.get(0).id)));
		// A parent id with no children gives an empty list, not null.
		assertTrue(manager.queryCityAndTown(99).isEmpty());
	}
}

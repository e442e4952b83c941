/*
 * Tests JPSortListActivity, the category screen that splits a class's goods into tabs sent by the
 * server, against the ShopServer stub. The helpers build the screen through getSortListActIntent,
 * read the tab titles from ViewPagerIndicator, take pages from the pager's adapter, and read the
 * goods titles out of each list's two-sided rows. Tabs, lists and filters all fill in
 * asynchronously, so checks wait through Waits.settle instead of asserting at once. open waits
 * both for the tabs and for the first page's second load, so a late answer cannot overwrite what a
 * test then looks at.
 */
package com.pelvolin.ui;

import static com.pelvolin.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPClassesBean;
import com.pelvolin.mama.R;
import com.pelvolin.ui.fragment.JPSortListFragment;
import com.pelvolin.ui.fragment.JPSortListSubFragment;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.view.ViewPagerIndicator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class JPSortListActivityTest {

	@BeforeClass
	public static void startServer() {
		ShopServer.start();
	}

	/** The category screen for the muying class, as the menu opens it, or as a push does. */
	private static JPSortListActivity open(int pushNoti) {
		JPSortListActivity sort = build(pushNoti, new JPClassesBean("muying", "小芽母婴"));
		settle(() -> tabArr(sort) != null);
		// setting up the tabs builds the first page anew, and it asks for its goods again: a late answer
		// would replace its list, so wait for that answer too
		View loading = page(sort, 0).getView().findViewById(R.id.loading);
		settle(() -> loading.getVisibility() != View.VISIBLE);
		return sort;
	}

	private static JPSortListActivity build(int pushNoti, JPClassesBean jpClasses) {
		// A nonzero pushNoti marks a push launch and adds the "push" extra; zero passes null in
		// its place.
		Intent intent = JPSortListActivity.getSortListActIntent(RuntimeEnvironment.getApplication(), pushNoti, false,
				jpClasses, pushNoti == 0 ? null : "push");
		return Robolectric.buildActivity(JPSortListActivity.class, intent).setup().get();
	}

	private static RelativeLayout[] tabArr(JPSortListActivity sort) {
		// Null until the indicator has built its tabs, which is why open settles on it before
		// anything else.
		return ((ViewPagerIndicator) sort.findViewById(R.id.jp_horizontal_scrollview)).getTabArr();
	}

	private static List<String> tabs(JPSortListActivity sort) {
		List<String> titles = new ArrayList<String>();
		for (RelativeLayout tab : tabArr(sort)) {
			titles.add(((TextView) tab.findViewById(R.id.vpi_tab_tv)).getText().toString());
		}
		return titles;
	}

	private static Fragment page(JPSortListActivity sort, int position) {
		// Pages are taken from the adapter by position; their views are null until the pager has
		// attached them.
		ViewPager pager = sort.findViewById(R.id.jp_sort_pager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
	}

	private static ListView list(Fragment page) {
		return page.getView().findViewById(R.id.jp_list);
	}

	/** The goods titles a list shows, row by row, left then right. */
	private static List<String> goods(ListView list) {
		Adapter adapter = list.getAdapter();
		// A list with a header or footer wraps its adapter, and unwrapping keeps those extra rows
		// out of the count.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> titles = new ArrayList<String>();
		// A null adapter yields an empty list. Each row holds up to two goods, and a hidden side
		// adds nothing, so a row whose right half is hidden gives one title.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// Left is read before right, which gives the left-then-right order the expected lists
			// are written in.
			for (int side : new int[] {R.id.jp_doublelist_leftLy, R.id.jp_doublelist_rightLy}) {
				View item = row.findViewById(side);
				if (item.getVisibility() == View.VISIBLE) {
					titles.add(((TextView) item.findViewById(R.id.jp_zhe_goods_title)).getText().toString());
				}
			}
		}
		return titles;
	}

	private static void settleGoods(ListView list, String... titles) {
		// Ends only when the list shows exactly these titles in this order; any extra or missing
		// goods keep it waiting.
		settle(() -> goods(list).equals(Arrays.asList(titles)));
	}

	@Test
	public void screenShowsTheServerCategoriesAsTabsAndEachTabsGoods() {
		JPSortListActivity sort = open(0);

		assertEquals("小芽母婴", ((TextView) sort.findViewById(R.id.jp_title_text)).getText().toString());
		// The first tab is the whole class, and the server's categories follow in the server's
		// order.
		assertEquals(Arrays.asList("全部", "童装", "童鞋", "学习玩具", "孕婴用品"), tabs(sort));
		List<Class<?>> pages = new ArrayList<Class<?>>();
		for (int i = 0; i < 5; i++) {
			pages.add(page(sort, i).getClass());
		}
		// 学习玩具 has sub-categories
		assertEquals(Arrays.<Class<?>>asList(JPSortListFragment.class, JPSortListFragment.class, JPSortListFragment.class,
				JPSortListSubFragment.class, JPSortListFragment.class), pages);
		// the class's goods on sale now, in the server's order: 21 (the sale tab's too), the first page holds 20
		ListView all = list(page(sort, 0));
		settle(() -> goods(all).size() == 20);
		assertEquals(Arrays.asList("纯棉婴儿连体衣 三件装", "软底防滑学步鞋", "木质形状配对盒", "多功能哺乳枕", "彩虹叠叠杯 十二只装", "针织护耳帽"),
				goods(all).subList(0, 6));
		// Index 19 is the last goods of the first page.
		assertEquals("儿童绘本 十册", goods(all).get(19));

		tabArr(sort)[1].performClick();
		settleGoods(list(page(sort, 1)), "纯棉婴儿连体衣 三件装", "针织护耳帽");
		// A tab click also switches classify to that tab's category key.
		assertEquals("mmtongzhuang", sort.classify);
	}

	@Test
	public void aClassWithoutServerCategoriesKeepsItsOneListAndNoTabBar() {
		JPSortListActivity sort = build(0, new JPClassesBean("tongxie", "童鞋"));
		// No open here: with no categories there are no tabs to wait for, only the single list.
		settleGoods(list(page(sort, 0)), "软底防滑学步鞋");

		assertEquals(View.GONE, sort.findViewById(R.id.jp_horizontal_scrollview).getVisibility());
		// A single page in the adapter shows the class keeps its own list, and the tab bar stays
		// hidden.
		assertEquals(1, ((ViewPager) sort.findViewById(R.id.jp_sort_pager)).getAdapter().getCount());
	}

	@Test
	public void pickingAFilterReloadsTheCurrentTabAndTheOthersWhenShown() {
		JPSortListActivity sort = open(0);
		ListView all = list(page(sort, 0));
		settle(() -> goods(all).size() == 20);

		TextView filterText = sort.findViewById(R.id.jp_title_right_text);
		assertEquals("筛选", filterText.getText().toString());
		filterText.performClick();
		// The filter menu is a popup, so it is read through the application's latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View menu = popup.getContentView();
		assertEquals("适用人群", ((TextView) menu.findViewById(R.id.sort_filter_title)).getText().toString());
		ListView items = menu.findViewById(R.id.sort_filter_list);
		// The options arrive asynchronously, and four rows must be laid out before the fourth can
		// be clicked.
		settle(() -> items.getChildCount() == 4);
		assertEquals("准妈妈", ((TextView) items.getChildAt(3).findViewById(R.id.filter_text)).getText().toString());

		// Position 3 is clicked, and getFitperson then reports 3: the picked position becomes the
		// filter value.
		items.performItemClick(items.getChildAt(3), 3, 3);
		settle(() -> !popup.isShowing());
		assertEquals(3, sort.getFitperson());
		// The first tab, already loaded, is reloaded with the filter, which leaves one match.
		settleGoods(all, "多功能哺乳枕");

		// 童装 has nothing for expectant mothers: the server's notice shows instead
		tabArr(sort)[1].performClick();
		TextView noList = page(sort, 1).getView().findViewById(R.id.jp_nolist_text);
		settle(() -> noList.getVisibility() == View.VISIBLE);
		assertEquals("该分类暂时没有商品，去别处逛逛吧", noList.getText().toString());
	}

	@Test
	public void chipsPickASubCategoryAndHideWhileTheListScrollsOn() {
		JPSortListActivity sort = open(0);
		// Tab 3 is the one whose page is a JPSortListSubFragment, with chips for its
		// sub-categories.
		tabArr(sort)[3].performClick();
		Fragment sub = page(sort, 3);
		LinearLayout chips = sub.getView().findViewById(R.id.jp_sortlist_tab);
		ViewPager subPager = sub.getView().findViewById(R.id.jp_sortlist_sub_pager);
		assertEquals(View.VISIBLE, chips.getVisibility());
		assertEquals(2, chips.getChildCount());
		TextView zaojiao = (TextView) chips.getChildAt(0);
		assertEquals("早教", zaojiao.getText().toString());
		// Item 0 of the sub-pager is the whole sub-category; the click below shows that chip 0
		// leads to item 1.
		Fragment allToys = ((FragmentStatePagerAdapter) subPager.getAdapter()).getItem(0);
		settleGoods(list(allToys), "木质形状配对盒", "彩虹叠叠杯 十二只装");

		zaojiao.performClick();
		assertEquals(1, subPager.getCurrentItem());
		assertTrue(zaojiao.isSelected());
		// A chip click also sets classify to the sub-category's key.
		assertEquals("mmzaojiao", sort.classify);
		Fragment early = ((FragmentStatePagerAdapter) subPager.getAdapter()).getItem(1);
		settleGoods(list(early), "木质形状配对盒");

		// the same chip again goes back to the whole sub-category
		zaojiao.performClick();
		assertEquals(0, subPager.getCurrentItem());
		assertFalse(zaojiao.isSelected());

		// the list reports its scroll direction: up hides the chips, down shows them again
		((JPSortListFragment) allToys).onDirection(false);
		// Hiding and showing can come after the direction call, so both are awaited.
		settle(() -> chips.getVisibility() == View.GONE);
		((JPSortListFragment) allToys).onDirection(true);
		settle(() -> chips.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aSubCategoryPageShownBeforeItsViewExistsGetsItsChipPager() {
		JPSortListActivity sort = open(0);
		// the same page as the only, so current, page of another pager: it is told it is shown first
		Fragment sub = new JPSortListSubFragment();
		// The arguments are copied from the real sub-category page, so the new page loads the same
		// category.
		sub.setArguments(new Bundle(page(sort, 3).getArguments()));
		ViewPager pager = new ViewPager(sort);
		// FragmentPagerAdapter adds its pages to the pager by id, so the pager needs an id of its
		// own; generateViewId keeps it apart from the layout's ids.
		pager.setId(View.generateViewId());
		((ViewGroup) sort.findViewById(R.id.jp_main_ly)).addView(pager);
		pager.setAdapter(new FragmentPagerAdapter(sort.getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return sub;
			}

			@Override
			public int getCount() {
				return 1;
			}
		});
		// The page's view exists only once the pager has attached it.
		settle(() -> sub.getView() != null);
		ViewPager subPager = sub.getView().findViewById(R.id.jp_sortlist_sub_pager);
		// The chip pager has to exist and load the first sub-list even though the page was told it
		// was shown before its view existed.
		settleGoods(list(((FragmentStatePagerAdapter) subPager.getAdapter()).getItem(0)), "木质形状配对盒", "彩虹叠叠杯 十二只装");
	}

	@Test
	public void aSubCategoryPageBuiltAnewShowsItsListAgain() {
		JPSortListActivity sort = open(0);
		tabArr(sort)[3].performClick();
		settle(() -> page(sort, 3).getView() != null);
		// the pages are taken down and built again, as a new set of pages does
		ViewPager pager = sort.findViewById(R.id.jp_sort_pager);
		// Setting the same adapter again makes the pager tear down its pages and build them anew.
		pager.setAdapter(pager.getAdapter());
		pager.setCurrentItem(3);
		// Runs the queued fragment work, so the rebuilt page 3 has its view before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager subPager = page(sort, 3).getView().findViewById(R.id.jp_sortlist_sub_pager);
		// Read from the rebuilt page, not from the one that was taken down.
		Fragment allToys = ((FragmentStatePagerAdapter) subPager.getAdapter()).getItem(0);
		settle(() -> allToys.getView() != null);
		settleGoods(list(allToys), "木质形状配对盒", "彩虹叠叠杯 十二只装");
	}

	@Test
	public void swipeBackWorksOnlyOnTheFirstTab() {
		JPSortListActivity sort = open(0);
		((ViewPager) sort.findViewById(R.id.jp_sort_pager)).setCurrentItem(2);
		dragFromTheLeftEdge(sort);
		assertFalse(sort.isFinishing());

		((ViewPager) sort.findViewById(R.id.jp_sort_pager)).setCurrentItem(0);
		dragFromTheLeftEdge(sort);
		// Finishing may follow the swipe's animation, so it is awaited rather than asserted.
		settle(sort::isFinishing);
	}

	@Test
	public void fromAPushSwipeBackIsOffAndBackOpensTheMainScreen() {
		JPSortListActivity sort = open(1);
		// Even on the first tab, a push launch keeps swipe back off.
		dragFromTheLeftEdge(sort);
		assertFalse(sort.isFinishing());

		sort.onBackPressed();
		assertTrue(sort.isFinishing());
		assertEquals(JPMainActivity.class.getName(), shadowOf(sort).getNextStartedActivity().getComponent().getClassName());
	}

	/** A slow drag from the left edge to the right. */
	private static void dragFromTheLeftEdge(JPSortListActivity sort) {
		// Idling first lets earlier animations and tasks end, so the drag starts from a still
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = sort.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		// The drag starts 5 px from the left edge at y 300. It moves 20 px every 50 ms for ten
		// steps, reaching x 205 at 500 ms, and lifts at 600 ms: 200 px in 0.6 s.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 5 + i * 20, 300, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 205, 300, 0));
		// Idling afterwards lets any finish triggered by the gesture take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void tappingTheCurrentTabScrollsItsListToTheTop() {
		// as after a finger's tap: out of touch mode a list keeps a selected row, and any layout pass
		// during the scroll jumps back to it
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		JPSortListActivity sort = open(0);
		ListView list = list(page(sort, 0));
		settle(() -> goods(list).size() == 20);
		// the last row (the footer after it cannot be selected)
		list.setSelection(list.getCount() - 2);
		// setSelection moves the list only on a later layout pass, so the test waits until the top
		// row has moved.
		settle(() -> list.getFirstVisiblePosition() > 0);

		// A click on the tab that is already current is what triggers the scroll back to the top.
		tabArr(sort)[0].performClick();
		settle(() -> list.getFirstVisiblePosition() == 0);
	}

	@Test
	public void personAndCartButtonsOpenTheirScreens() {
		// The switch is set off before the screen opens; with it off, the cart button is expected
		// to open JPWebViewActivity.
		JPApiPrefs.getInstance(RuntimeEnvironment.getApplication()).setBaichuanSwitch("0");
		JPSortListActivity sort = open(0);

		sort.findViewById(R.id.jp_main_person).performClick();
		assertEquals(JPUserActivity.class.getName(), shadowOf(sort).getNextStartedActivity().getComponent().getClassName());
		sort.findViewById(R.id.jp_main_favor).performClick();
		assertEquals(JPWebViewActivity.class.getName(), shadowOf(sort).getNextStartedActivity().getComponent().getClassName());
	}
}

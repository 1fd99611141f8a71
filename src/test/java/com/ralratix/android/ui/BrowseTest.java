/*
 * Drives the app's browse screens under Robolectric against a local backend server that each test
 * starts fresh and stops afterwards. Tests tap views and then check which activity was started and
 * with which extra, how lists page, refresh and recover from failed loads, and what the server
 * recorded. The static city fields are reset before every test, so each test starts on city "1"
 * with no cached city list. Shared static helpers count data rows under the header wrapper, tap a
 * list's footer, simulate a pull and read the next started intent; DetailTest reuses them. Async
 * loads are awaited with waitFor. Where a test checks that nothing more arrived, it sleeps briefly
 * and then idles the main looper before asserting.
 */
package com.ralratix.android.ui;

import static com.ralratix.android.Backend.waitFor;
import static com.ralratix.android.Backend.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralratix.android.Backend;
import com.ralratix.android.GlobalApp;
import com.ralratix.android.R;
import com.ralratix.android.bean.DateItemBean;
import com.ralratix.android.calendar.CalendarAdapter;
import com.ralratix.android.util.Constant;
import com.ralratix.android.view.xlistview.XListView;
import com.ralratix.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Home, discover and calendar tabs, search, category list, special detail, web pages and custom booking. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Assigned in setUp and stopped in tearDown, so no two tests share server state;
	 * failedLoadMore takes it to switch the server's network.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// Constant and GlobalApp hold static state that outlives a test; pickingAnotherCity
		// changes cityID to "2", and without this reset later tests would load another city's
		// data.
		Constant.cityID = "1";
		Constant.cityName = "武汉";
		// Drops any city list cached by an earlier test, so the city picker starts with no list.
		GlobalApp.cityList = null;
	}

	@After
	public void tearDown() {
		// Stopping here releases the server even when the test body has thrown.
		server.stop();
	}

	/**
	 * Counts only data rows: the list's adapter is expected to be a HeaderViewListAdapter, so its
	 * wrapped adapter leaves out header and footer views. A list with no adapter yet counts 0, and
	 * a different adapter type throws ClassCastException.
	 */
	static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		ListAdapter rows = adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return rows == null ? 0 : rows.getCount();
	}

	/**
	 * Assumes the list already has an adapter and that its last position is the footer.
	 */
	static void loadMore(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// For a footer position HeaderViewListAdapter hands back the stored footer view, so this
		// click reaches the list's real footer and its load-more handler.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	/** Pulls the list down past the refresh height and lets go, as a finger does. */
	static void pull(ListView list) {
		// The arguments are downTime, eventTime, action, x, y and metaState; the finger goes down
		// at y 0, moves to y 300 and lifts there.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	/** Taps the footer with the network down and waits until the footer no longer says it is loading. */
	static void failedLoadMore(BackendServer server, ListView list) throws Exception {
		Backend.network(server, false);
		loadMore(list);
		// The footer view is fetched again only to read its current text, since the adapter
		// returns the same footer view each time.
		final TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		waitFor(() -> !"加载中...".equals(footer.getText().toString()));
		// Restored at the end so later loads in the same test succeed; if waitFor throws first,
		// the network stays off until the server stops.
		Backend.network(server, true);
	}

	/**
	 * Takes the next started intent off the shadow's queue, so each call consumes one start; it
	 * throws NullPointerException when nothing was started.
	 */
	static String started(Activity activity, String extra) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Example: an intent for ".ui.SpecialDetailActivity" with extra zid "1" becomes
		// "SpecialDetailActivity:1"; a null extra key gives just the class name.
		return next.getComponent().getShortClassName().replace(".ui.", "") + (extra == null ? "" : ":" + next.getStringExtra(extra));
	}

	private HomeActivity home() throws Exception {
		// setup() runs the lifecycle through to resume, so the tab fragments exist and have
		// started their first loads.
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final ListView list = fragment(home, 0).findViewById(R.id.listView);
		final LinearLayout recommends = fragment(home, 0).findViewById(R.id.recommendContainer);
		// Four data rows and two recommendation views mean the home tab's first load is done;
		// every home-based test starts from that state.
		waitFor(() -> rows(list) == 4 && recommends.getChildCount() == 2);
		return home;
	}

	/**
	 * The index follows the fragment manager's order; these tests use 0 for home, 1 for discover
	 * and 2 for calendar.
	 */
	static View fragment(HomeActivity home, int index) {
		Fragment f = home.getSupportFragmentManager().getFragments().get(index);
		return f.getView();
	}

	@Test
	public void homeBannersCategoriesAndRecommendationsOpenTheirScreens() throws Exception {
		HomeActivity home = home();
		ViewPager banners = home.findViewById(R.id.newnow_top_viewpage);
		String[] expected = { "WebActivity:" + Constant.HOST + "/page/summer.html", "DetailInfoActivity:101",
				"SpecialDetailActivity:1" };
		// Each banner passes its target in a different extra, so the key is paired with the
		// expected result by index.
		String[] extras = { "url", "ID", "zid" };
		for (int i = 0; i < 3; i++) {
			// instantiateItem builds and adds the page for index i even if the pager has not shown
			// it yet.
			View page = (View) banners.getAdapter().instantiateItem(banners, i);
			page.findViewById(R.id.imageView1).performClick();
			assertEquals(expected[i], started(home, extras[i]));
		}
		GridView classify = home.findViewById(R.id.classifyView);
		// Position 1 of the category grid is the category the asserts below expect.
		classify.getAdapter().getView(1, null, classify).performClick();
		Intent category = shadowOf(home).getNextStartedActivity();
		assertEquals("户外", category.getStringExtra("tag"));
		assertEquals("2", category.getStringExtra("cid"));
		LinearLayout recommends = home.findViewById(R.id.recommendContainer);
		recommends.getChildAt(1).performClick();
		assertEquals("DetailInfoActivity:102", started(home, "ID"));
		home.findViewById(R.id.searchImg).performClick();
		assertEquals("SearchActivity", started(home, null));
		home.findViewById(R.id.srdzImg).performClick();
		assertEquals("ActPackageActivity:1", started(home, "tag"));
		home.findViewById(R.id.hdbcImg).performClick();
		assertEquals("ActPackageActivity:2", started(home, "tag"));
	}

	@Test
	public void homeListLoadsMorePagesUpToTheLast() throws Exception {
		HomeActivity home = home();
		final XListView list = fragment(home, 0).findViewById(R.id.listView);
		// scrolled to the footer, which loads page 2; a tap on the footer while it loads asks for no other
		list.onScroll(list, 2, 5, 7);
		loadMore(list);
		// Four first-page rows plus four more from page 2 make 8.
		waitFor(() -> rows(list) == 8);
		// The pause and idle give a second, unwanted page request time to land, so the next check
		// would see it.
		Thread.sleep(300);
		shadowOf(home.getMainLooper()).idle();
		assertEquals("one page at a time, page 2 first", "亲子烘焙课",
				((TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.titleTxt)).getText().toString());
		loadMore(list);
		// Page 3 adds four rows and page 4 only three (12 then 15), so page 4 is the partial last
		// page.
		waitFor(() -> rows(list) == 12);
		loadMore(list);
		waitFor(() -> rows(list) == 15);
		loadMore(list);
		// After the last partial page, a further footer tap leaves the footer GONE instead of
		// loading.
		assertEquals(View.GONE, list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).getVisibility());
	}

	@Test
	public void pickingAnotherCityReloadsHomeDiscoverAndCalendar() throws Exception {
		HomeActivity home = home();
		final View homeView = fragment(home, 0);
		// Opens the city chooser, whose list fills asynchronously; the wait below needs the
		// adapter before positions can be tapped.
		homeView.findViewById(R.id.leftLayout).performClick();
		assertEquals(View.VISIBLE, homeView.findViewById(R.id.cityLayout).getVisibility());
		waitFor(() -> ((ListView) homeView.findViewById(R.id.cityList)).getAdapter() != null);
		ListView cities = homeView.findViewById(R.id.cityList);
		// Position 1 in the city list maps to city ID "2".
		cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
		assertEquals("2", Constant.cityID);
		assertEquals("北京", ((TextView) homeView.findViewById(R.id.cityTxt)).getText().toString());
		final ListView list = homeView.findViewById(R.id.listView);
		final LinearLayout recommends = homeView.findViewById(R.id.recommendContainer);
		final ListView specials = fragment(home, 1).findViewById(R.id.listView);
		// All three counts are awaited together because home and discover both reload for the new
		// city.
		waitFor(() -> rows(list) == 2 && recommends.getChildCount() == 1 && rows(specials) == 1);
		assertEquals("长城亲子徒步", ((TextView) recommends.getChildAt(0).findViewById(R.id.titleTxt)).getText().toString());

		homeView.findViewById(R.id.leftLayout).performClick();
		// The chooser is reopened and the same list view reused; the city at position 2 has no
		// banners, rows or recommendations.
		cities.performItemClick(cities.getAdapter().getView(2, null, cities), 2, 2);
		final ViewPager banners = homeView.findViewById(R.id.newnow_top_viewpage);
		waitFor(() -> banners.getAdapter().getCount() == 0 && rows(list) == 0 && recommends.getChildCount() == 0);
		// The discover list is checked only after this pause and idle, so a late reload would show
		// up as rows.
		Thread.sleep(300);
		shadowOf(home.getMainLooper()).idle();
		assertEquals("a city without specials lists none", 0, rows(specials));
	}

	@Test
	public void discoverListsSpecialsPagesOnAndOpensTilesAndCart() throws Exception {
		HomeActivity home = home();
		// Switches to the discover tab before its fragment view is read.
		home.findViewById(R.id.findLayout).performClick();
		View find = fragment(home, 1);
		final ListView list = find.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 4);
		// The first failure cuts the server's network; the second uses Backend.online(false) with
		// an idle in place of a wait.
		failedLoadMore(server, list);
		Backend.online(false);
		loadMore(list);
		shadowOf(home.getMainLooper()).idle();
		Backend.online(true);
		loadMore(list);
		// Five rows after both failures show that paging still continues with the next page.
		waitFor(() -> rows(list) == 5);
		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("SpecialDetailActivity:2", started(home, "zid"));
		// The tile opens a web page with a fixed title and Constant.TQDT_URL.
		find.findViewById(R.id.tqdtLayout).performClick();
		Intent web = shadowOf(home).getNextStartedActivity();
		assertEquals("童趣电台", web.getStringExtra("tag"));
		assertEquals(Constant.TQDT_URL, web.getStringExtra("url"));
		// With no stored user the cart leads to the login screen.
		find.findViewById(R.id.shoppingCar).performClick();
		assertEquals("UserLoginActivity", started(home, null));
	}

	@Test
	public void calendarShowsCountsFlingsMonthsAndListsAPickedDayPageByPage() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.calendarLayout).performClick();
		View calendar = fragment(home, 2);
		final GridView grid = calendar.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter() != null);
		// The grid waits are done through the view, but onFling and onScroll are called on the
		// fragment itself.
		CalendarFragment fragment = (CalendarFragment) home.getSupportFragmentManager().getFragments().get(2);
		// the first day's list loads with the grid; a day is picked only once that load has ended
		final java.lang.reflect.Field loading = CalendarFragment.class.getDeclaredField("isLoading");
		// Reading the private isLoading field by reflection ties the test to that field's name; a
		// rename fails the test with NoSuchFieldException.
		loading.setAccessible(true);
		waitFor(() -> !loading.getBoolean(fragment));
		TextView title = calendar.findViewById(R.id.titleTxt);
		// Expected titles and dates are worked out from today, since the seed's activity dates are
		// relative to today.
		LocalDate today = LocalDate.now();
		assertEquals(today.getMonthValue() + "月活动日历", title.getText().toString());
		// the seed's latest activity is 20 days on, and no month after it shows
		boolean later = today.plusDays(20).getMonthValue() != today.getMonthValue();
		// A fling from x 400 to x 100 with velocity -1000 moves one month forward, but only if
		// that month still has activities.
		fragment.onFling(MotionEvent.obtain(0, 0, 0, 400, 100, 0), MotionEvent.obtain(0, 0, 1, 100, 100, 0), -1000, 0);
		assertEquals((later ? today.plusMonths(1) : today).getMonthValue() + "月活动日历", title.getText().toString());
		if (later) {
			// The opposite fling brings the grid back to the current month.
			fragment.onFling(MotionEvent.obtain(0, 0, 0, 100, 100, 0), MotionEvent.obtain(0, 0, 1, 400, 100, 0), 1000, 0);
			assertEquals(today.getMonthValue() + "月活动日历", title.getText().toString());
		}
		// Both branches above leave the grid on the current month, so this backward fling checks
		// that it cannot go earlier.
		if (today.getDayOfMonth() > 1) {
			fragment.onFling(MotionEvent.obtain(0, 0, 0, 100, 100, 0), MotionEvent.obtain(0, 0, 1, 400, 100, 0), 1000, 0);
			assertEquals("no month before the first date", today.getMonthValue() + "月活动日历", title.getText().toString());
		}

		// Eight days on is the day that holds six seeded activities; its ISO text is matched
		// against each cell's date.
		String day = today.plusDays(8).toString();
		// If that day is in the next month, one forward fling brings it onto the grid.
		if (today.plusDays(8).getMonthValue() != today.getMonthValue()) {
			fragment.onFling(MotionEvent.obtain(0, 0, 0, 400, 100, 0), MotionEvent.obtain(0, 0, 1, 100, 100, 0), -1000, 0);
		}
		CalendarAdapter cells = (CalendarAdapter) grid.getAdapter();
		int position = 0;
		// Cells whose item is null are skipped; the scan stops at the first cell whose date equals
		// day.
		while (cells.getItem(position) == null || !day.equals(((DateItemBean) cells.getItem(position)).getDate())) {
			position++;
		}
		View cell = cells.getView(position, null, grid);
		// The cell view's tag holds the DateItemBean, whose count is the number of activities that
		// day.
		assertEquals("6", ((DateItemBean) cell.getTag()).getCount());
		grid.performItemClick(cell, position, position);
		final ListView list = calendar.findViewById(R.id.listView);
		// Of the day's six activities the first page holds four.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		Backend.network(server, false);
		// A scroll with the server's network down starts a load that must fail without leaving the
		// list stuck.
		fragment.onScroll(list, 0, 1, 4);
		Thread.sleep(500);
		shadowOf(home.getMainLooper()).idle();
		Backend.network(server, true);
		// scrolls again until the failed load has ended and a new one brings the page
		waitFor(() -> {
			// Six rows means the second page, with the remaining two, has arrived.
			if (list.getAdapter().getCount() == 6) {
				return true;
			}
			fragment.onScroll(list, 0, 1, 4);
			return false;
		});
		assertEquals("陶艺小达人", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.titleTxt)).getText().toString());
		// Picks a day inside the month on the grid: if eight days on is the 31st, nine days on
		// falls in the next month, so seven days on (the 30th) is used instead.
		LocalDate none = today.plusDays(9).getMonthValue() == today.plusDays(8).getMonthValue() ? today.plusDays(9) : today.plusDays(7);
		position = 0;
		while (cells.getItem(position) == null || !none.toString().equals(((DateItemBean) cells.getItem(position)).getDate())) {
			position++;
		}
		grid.performItemClick(cells.getView(position, null, grid), position, position);
		Thread.sleep(300);
		shadowOf(home.getMainLooper()).idle();
		// Picking an empty day removes the adapter instead of leaving the previous day's rows.
		assertEquals("a day without activities lists none", null, list.getAdapter());
		calendar.findViewById(R.id.shoppingCar).performClick();
		assertEquals("UserLoginActivity", started(home, null));
	}

	@Test
	public void searchByHotWordAndKeywordPagesAndSaysWhenNothingFits() throws Exception {
		// No login or city setup is needed; the screen loads its hot words on start.
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final LinearLayout hot = search.findViewById(R.id.hotLayout);
		// withText finds the hot-word view showing that text; the wait ends once the hot words
		// have arrived.
		waitFor(() -> withText(hot, "陶艺") != null);
		TextView key = search.findViewById(R.id.filter_edit);
		final ListView list = search.findViewById(R.id.listView);
		key.setText("区");
		search.findViewById(R.id.searchTxt).performClick();
		// The keyword search's first page holds four rows, and a failed load is tried before page
		// 2 brings 8.
		waitFor(() -> rows(list) == 4);
		failedLoadMore(server, list);
		loadMore(list);
		waitFor(() -> rows(list) == 8);
		((View) withText(hot, "陶艺").getParent()).performClick();
		// Tapping a hot word runs a new search that replaces the eight keyword rows.
		waitFor(() -> rows(list) == 1);
		// The single data row sits at position 1 because one header view takes position 0.
		assertEquals("陶艺小达人", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.titleTxt)).getText().toString());
		key.setText("潜水");
		search.findViewById(R.id.searchTxt).performClick();
		// A search with no result is reported only by a toast, so the wait polls the latest toast
		// text.
		waitFor(() -> "暂无活动,换个姿势再试一试!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void categoryListPagesOneScrollAtATime() throws Exception {
		// The title comes from the tag extra, and cid chooses the category to list.
		Intent intent = new Intent().putExtra("tag", "手工").putExtra("cid", "1");
		final ClassifyDetailActivity category = Robolectric.buildActivity(ClassifyDetailActivity.class, intent).setup().get();
		assertEquals("手工", ((TextView) category.findViewById(R.id.titleTxt)).getText().toString());
		final ListView list = category.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 4);
		failedLoadMore(server, list);
		// Two scroll events reaching the last row arrive before the first page-2 load returns;
		// only one page may come of them.
		category.onScroll(list, 0, 5, 6);
		category.onScroll(list, 0, 5, 6);
		waitFor(() -> rows(list) == 8);
		Thread.sleep(300);
		shadowOf(category.getMainLooper()).idle();
		assertEquals("one page per scroll burst", 8, rows(list));
		// First visible 4, five visible, total 10 reaches the end again; page 3 adds only one row,
		// making 9.
		category.onScroll(list, 4, 5, 10);
		waitFor(() -> rows(list) == 9);
		// A footer tap followed at once by a refresh must end on the first page's four rows.
		loadMore(list);
		category.onRefresh();
		waitFor(() -> rows(list) == 4);
		// After the refresh, paging starts again from page 2, so one tap gives 8.
		loadMore(list);
		waitFor(() -> rows(list) == 8);
		// Position 5 of the outer adapter is expected to open activity 111.
		list.getAdapter().getView(5, null, list).performClick();
		assertEquals("DetailInfoActivity:111", started(category, "ID"));
		// a pull with no network ends its refresh, so the next pull refreshes
		list.setSelection(0);
		// Idling applies the selection, so the pulls below start from the top of the list.
		shadowOf(category.getMainLooper()).idle();
		Backend.online(false);
		pull(list);
		shadowOf(category.getMainLooper()).idle();
		Backend.online(true);
		pull(list);
		waitFor(() -> rows(list) == 4);
	}

	@Test
	public void specialDetailShowsItsActivities() throws Exception {
		final SpecialDetailActivity special = Robolectric.buildActivity(SpecialDetailActivity.class,
				new Intent().putExtra("zid", "1")).setup().get();
		final ListView list = special.findViewById(R.id.listView);
		// The special's header text and description come from the same load as its three rows.
		waitFor(() -> rows(list) == 3);
		assertEquals("暑期手工季", ((TextView) special.findViewById(R.id.headTxt)).getText().toString());
		assertEquals("动手又动脑的夏天。", ((TextView) special.findViewById(R.id.despTxt)).getText().toString());
		// Position 3 is the last of the three data rows, since the header takes position 0.
		list.getAdapter().getView(3, null, list).performClick();
		assertEquals("DetailInfoActivity:109", started(special, "ID"));
	}

	@Test
	public void webPageShowsTitleAndLoadsTheAddress() {
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("tag", "育儿干货").putExtra("url", Constant.YEGH_URL)).setup().get();
		assertEquals("育儿干货", ((TextView) web.findViewById(R.id.titleTxt)).getText().toString());
		// The shadow records the URL passed to loadUrl, so this checks the address without any
		// network fetch.
		assertEquals(Constant.YEGH_URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		web.findViewById(R.id.backImg).performClick();
		// Idling lets the back tap's finish run before isFinishing is checked.
		shadowOf(web.getMainLooper()).idle();
		assertTrue(web.isFinishing());
	}

	@Test
	public void customBookingChecksItsFieldsAndRecordsTheBookingWithItsActivity() throws Exception {
		Intent intent = new Intent().putExtra("tag", "活动包场").putExtra("aid", "101");
		ActPackageActivity book = Robolectric.buildActivity(ActPackageActivity.class, intent).setup().get();
		assertEquals("活动包场", ((TextView) book.findViewById(R.id.titleTxt)).getText().toString());
		// Each empty required field is reported by a toast, name first and then phone.
		book.findViewById(R.id.btn).performClick();
		shadowOf(book.getMainLooper()).idle();
		assertEquals("输入名称不能为空!", ShadowToast.getTextOfLatestToast());
		((TextView) book.findViewById(R.id.nameTxt)).setText("王女士");
		book.findViewById(R.id.btn).performClick();
		shadowOf(book.getMainLooper()).idle();
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
		((TextView) book.findViewById(R.id.phoneTxt)).setText("13900000000");
		book.findViewById(R.id.btn).performClick();
		// With both fields filled but no stored user, the screen starts login and stays open, so
		// the same instance is used after logging in.
		assertEquals("UserLoginActivity", started(book, null));

		Backend.login(server, "13900000000");
		final ActPackageActivity logged = book;
		((TextView) logged.findViewById(R.id.despTxt)).setText("二十个孩子");
		logged.findViewById(R.id.btn).performClick();
		// A successful submit finishes the screen, which waitFor polls.
		waitFor(() -> logged.isFinishing());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// The booking the server stored carries the aid from the intent extra and the note from
		// the description field.
		assertEquals("101", server.bookings().getJSONObject(0).getString("aid"));
		assertEquals("二十个孩子", server.bookings().getJSONObject(0).getString("note"));
	}
}

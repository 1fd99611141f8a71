/*
 * Exercises the activity detail screen and the screens around it (consult, record footprint,
 * checkout, photo viewer) under Robolectric against a backend server started fresh for each test.
 * open builds DetailInfoActivity with an ID extra and waits until the first page has a non-empty
 * price, which means the detail load is done; page reads a pager fragment's view by index and
 * gives null before it exists. choose drives the package panel: it opens the panel, picks a
 * package chip in the first time-slot row and taps + on goods rows. Login comes from
 * Backend.login, or from the stored "user" preference, which some tests write or remove directly.
 * rows, started, pull and loadMore come from BrowseTest.
 */
package com.ralratix.android.ui;

import static com.ralratix.android.Backend.waitFor;
import static com.ralratix.android.ui.BrowseTest.rows;
import static com.ralratix.android.ui.BrowseTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralratix.android.Backend;
import com.ralratix.android.R;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.thirdpart.photoview.ImagePagerActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.SharedPreferencedUtil;
import com.ralratix.android.view.xlistview.XListView;
import com.ralratix.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** The activity detail: info, details and footprints pages, favourite, share, packages, cart, buy, consult and photos. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/**
	 * Assigned in setUp and stopped in tearDown, so every test starts from the server's fresh
	 * state.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Every detail screen opened by ID is built and awaited the same way as one opened from a
	 * caller's controller.
	 */
	private DetailInfoActivity open(String id) throws Exception {
		return open(Robolectric.buildActivity(DetailInfoActivity.class, new Intent().putExtra("ID", id)));
	}

	/**
	 * Taking a controller lets a test keep it and later drive pause and resume on the same
	 * activity.
	 */
	private DetailInfoActivity open(ActivityController<DetailInfoActivity> controller) throws Exception {
		final DetailInfoActivity detail = controller.setup().get();
		// page can be null or its fragment's view not yet built, so both are checked before the
		// price text is read.
		waitFor(() -> page(detail, 0) != null && ((TextView) page(detail, 0).findViewById(R.id.priceTxt)).getText().length() > 0);
		return detail;
	}

	/**
	 * The size check avoids IndexOutOfBoundsException while the pager has not yet added all its
	 * fragments.
	 */
	static View page(DetailInfoActivity detail, int index) {
		Fragment f = detail.getSupportFragmentManager().getFragments().size() > index
				? detail.getSupportFragmentManager().getFragments().get(index) : null;
		return f == null ? null : f.getView();
	}

	@Test
	public void infoPageShowsTheActivityAndLeadsOn() throws Exception {
		DetailInfoActivity detail = open("101");
		View info = page(detail, 0);
		assertEquals("陶艺小达人", ((TextView) info.findViewById(R.id.titleTxt)).getText().toString());
		assertEquals("¥68起", ((TextView) info.findViewById(R.id.priceTxt)).getText().toString());
		// Two banner pages and two tab rows come from activity 101's seed.
		assertEquals(2, ((ViewPager) info.findViewById(R.id.newnow_top_viewpage)).getAdapter().getCount());
		assertEquals(2, ((ListView) info.findViewById(R.id.tabListView)).getAdapter().getCount());
		info.findViewById(R.id.ycfLayout).performClick();
		// The organiser tap shows a dialog rather than starting an activity, so the latest shadow
		// dialog is read.
		Dialog organiser = ShadowDialog.getLatestDialog();
		assertEquals("027-88886666", ((TextView) organiser.findViewById(R.id.phoneTxt)).getText().toString());
		organiser.dismiss();
		LinearLayout related = info.findViewById(R.id.container);
		// Eight related activities are added as child views, not through an adapter.
		assertEquals(8, related.getChildCount());
		related.getChildAt(0).performClick();
		assertEquals("DetailInfoActivity:105", started(detail, "ID"));
		// The screen for 105 is opened and then dropped; the taps below still go to the 101 page,
		// so their extras carry 101.
		open("105");
		info.findViewById(R.id.yhzyLayout).performClick();
		assertEquals("FeedbackActivity:101", started(detail, "aid"));
		info.findViewById(R.id.bcLayout).performClick();
		assertEquals("ActPackageActivity:101", started(detail, "aid"));
		info.findViewById(R.id.yhzjBtn).performClick();
		// This button switches the detail pager to page 2, the footprints page, without starting
		// another screen.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
		info.findViewById(R.id.khzxBtn).performClick();
		// Consulting needs a login, so with no stored user the login screen starts.
		assertEquals("UserLoginActivity", started(detail, null));
	}

	@Test
	public void tabsSwitchPagesAndTheDetailsPageShowsTheContent() throws Exception {
		final DetailInfoActivity detail = open("102");
		ViewPager pager = detail.findViewById(R.id.viewpager);
		detail.findViewById(R.id.xqTxt).performClick();
		assertEquals(1, pager.getCurrentItem());
		// Page 1's fragment view is itself a WebView; its content arrives through
		// loadDataWithBaseURL once the details load.
		waitFor(() -> page(detail, 1) instanceof WebView && shadowOf((WebView) page(detail, 1)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((WebView) page(detail, 1)).getLastLoadDataWithBaseURL().data.contains("东湖亲子骑行"));
		detail.findViewById(R.id.zjTxt).performClick();
		assertEquals(2, pager.getCurrentItem());
		// Each tab sets the pager index directly, in any order.
		detail.findViewById(R.id.tdTxt).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void footprintsPageListsLikesAndShowsPhotosWithoutDuplicatesOnReturn() throws Exception {
		// A footprint is posted straight to the server as a logged-in user, so the list has one
		// row to show.
		UserInfoBean poster = Backend.login(server, "13700000000");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", poster.getUid());
		params.put("rid", "101");
		params.put("content", "孩子玩得很开心");
		// The two image URLs are joined with a comma and encoded into one parameter.
		params.put("imgs", AndroidUtils.encodeStr(Constant.HOST + "/uploads/a.png," + Constant.HOST + "/uploads/b.png"));
		params.put("isPublic", "1");
		ConnectUtil.post(Constant.RECORD_FOOT, params);
		// Removing the stored user makes the detail screen open logged out, even though the
		// footprint exists.
		SharedPreferencedUtil.removeFromSharedPreferences(RuntimeEnvironment.getApplication(), SharedPreferencedUtil.SP_NAME, "user");

		ActivityController<DetailInfoActivity> controller = Robolectric.buildActivity(DetailInfoActivity.class,
				new Intent().putExtra("ID", "101"));
		final DetailInfoActivity detail = open(controller);
		detail.findViewById(R.id.zjTxt).performClick();
		final ListView list = page(detail, 2).findViewById(R.id.listView);
		waitFor(() -> rows(list) == 1);
		// The single data row is at position 1, after the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("孩子玩得很开心", ((TextView) row.findViewById(R.id.contentTxt)).getText().toString());
		// Tapping the second photo opens the viewer at index 1.
		row.findViewById(R.id.ssecondImg).performClick();
		Intent photos = shadowOf(detail).getNextStartedActivity();
		assertEquals(1, photos.getIntExtra("image_index", 0));
		row.findViewById(R.id.zanLayout).performClick();
		assertEquals("UserLoginActivity", started(detail, null));
		// A like while logged out only starts login; the like text stays unchanged.
		assertEquals("赞一下", ((TextView) row.findViewById(R.id.zanTxt)).getText().toString());

		Thread.sleep(300);
		shadowOf(detail.getMainLooper()).idle();
		// The current adapter is kept so the wait below can tell when the resume has set a new
		// one.
		final ListAdapter before = list.getAdapter();
		controller.pause().resume();
		waitFor(() -> list.getAdapter() != before);
		Thread.sleep(300);
		shadowOf(detail.getMainLooper()).idle();
		// Reloading on resume replaces the rows, so the one footprint is not listed twice.
		assertEquals("no duplicate rows on return", 1, rows(list));
		Backend.network(server, false);
		BrowseTest.pull(list);
		// A failed pull with the server's network down shows the empty view instead of the list.
		waitFor(() -> page(detail, 2).findViewById(R.id.noneView).getVisibility() == View.VISIBLE);
		Backend.network(server, true);
		Backend.online(false);
		BrowseTest.pull(list);
		shadowOf(detail.getMainLooper()).idle();
		Backend.online(true);
		BrowseTest.pull(list);
		// The offline pull ends its refresh, so the next pull reloads and the list shows its row
		// again.
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list) == 1);

		Backend.login(server, "13900000002");
		// The row view from before the reload is tapped after logging in, and it takes the like.
		row.findViewById(R.id.zanLayout).performClick();
		assertEquals("a like on the same list after logging in", "1人赞过", ((TextView) row.findViewById(R.id.zanTxt)).getText().toString());
		// The server's zans count for footprint 0 goes to "1" once the like request lands.
		waitFor(() -> "1".equals(server.footprint(0).getString("zans")));
		Thread.sleep(300);
		shadowOf(detail.getMainLooper()).idle();
		final ListAdapter loggedOut = list.getAdapter();
		// After another resume the list is rebuilt; a like on its fresh row takes the like back,
		// and zans returns to "0".
		controller.pause().resume();
		waitFor(() -> list.getAdapter() != loggedOut);
		row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.zanLayout).performClick();
		assertEquals("赞一下", ((TextView) row.findViewById(R.id.zanTxt)).getText().toString());
		waitFor(() -> "0".equals(server.footprint(0).getString("zans")));
	}

	@Test
	public void favouriteStarAddsAndRemovesAndShareSheetSendsNothingWithoutWeChat() throws Exception {
		DetailInfoActivity anonymous = open("101");
		anonymous.findViewById(R.id.scImg).performClick();
		// With no stored user the star starts login instead of marking a favourite.
		assertEquals("UserLoginActivity", started(anonymous, null));

		UserInfoBean user = Backend.login(server, "13900000003");
		final DetailInfoActivity detail = open("101");
		final ImageView star = detail.findViewById(R.id.scImg);
		star.performClick();
		// The star's drawable resource ID shows the state; the wait ends once the server reply has
		// switched it.
		waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.collect_selected);
		// The server stores the favourite under the user's favorites array as the activity ID.
		assertEquals("101", server.user(user.getUid()).getJSONArray("favorites").getString(0));
		star.performClick();
		waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.collect_unselected);
		assertTrue(server.user(user.getUid()).getJSONArray("favorites").isEmpty());

		detail.findViewById(R.id.shareLayout).performClick();
		// The share tap only shows the sheet, and choosing the first option hides it again.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.thirdPartLayout).getVisibility());
		detail.findViewById(R.id.wxhyLayout).performClick();
		assertEquals(View.GONE, detail.findViewById(R.id.thirdPartLayout).getVisibility());
	}

	/** Opens the package panel, picks the package at index pkg and taps + on its first time slot's goods while + takes taps. */
	private void choose(DetailInfoActivity detail, int pkg, int... counts) {
		// The first tap opens the panel and the second shows the package chips.
		detail.findViewById(R.id.selectLayout).performClick();
		detail.findViewById(R.id.jpLayout).performClick();
		ViewGroup chips = detail.findViewById(R.id.tcAndTimeContainer);
		((ViewGroup) chips.getChildAt(0)).getChildAt(pkg).performClick();
		ViewGroup goods = detail.findViewById(R.id.itemContainer);
		// counts[i] is the number of + taps for goods row i; the inner loop stops once + is no
		// longer clickable. For example, choose(detail, 1, 4, 1) asks for 4 on row 0, but that row
		// reaches only 3.
		for (int i = 0; i < counts.length; i++) {
			View add = goods.getChildAt(i).findViewById(R.id.addTxt);
			for (int c = 0; c < counts[i] && add.isClickable(); c++) {
				add.performClick();
			}
		}
	}

	@Test
	public void packagesChooseSlotsAndCountsWithinTheLimitAndTheTotalFollows() throws Exception {
		DetailInfoActivity closed = open("109");
		// Activity 109 has not started, so the select button shows the not-started text and takes
		// no taps.
		assertEquals("活动暂未开始", ((TextView) closed.findViewById(R.id.selectLayout)).getText().toString());
		assertTrue(!closed.findViewById(R.id.selectLayout).isClickable());

		DetailInfoActivity detail = open("101");
		choose(detail, 1, 4, 1);
		assertEquals("亲子套餐", ((TextView) detail.findViewById(R.id.jpTxt)).getText().toString());
		ViewGroup goods = detail.findViewById(R.id.itemContainer);
		// Four taps were asked for, but the count stops at the limit of 3.
		assertEquals("3", ((TextView) goods.getChildAt(0).findViewById(R.id.countTxt)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.allPriceTxt)).getText().toString().contains("316"));
		goods.getChildAt(0).findViewById(R.id.delTxt).performClick();
		// Taking one unit off row 0 lowers the total from 316 to 214, so one unit of row 0 costs
		// 102.
		assertTrue(((TextView) detail.findViewById(R.id.allPriceTxt)).getText().toString().contains("214"));
		detail.findViewById(R.id.allLayout).performClick();
		// The total area closes the product panel.
		assertEquals(View.GONE, detail.findViewById(R.id.selectProductLayout).getVisibility());
	}

	@Test
	public void addToCartSendsTheChosenGoodsAndResetsTheCounts() throws Exception {
		DetailInfoActivity anonymous = open("101");
		// Adding to the cart without a stored user starts login first.
		anonymous.findViewById(R.id.addLayout).performClick();
		assertEquals("UserLoginActivity", started(anonymous, null));

		UserInfoBean user = Backend.login(server, "13900000004");
		final DetailInfoActivity detail = open("101");
		choose(detail, 1, 2);
		detail.findViewById(R.id.addLayout).performClick();
		waitFor(() -> "成功添加到购物车!".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject line = server.user(user.getUid()).getJSONArray("cart").getJSONObject(0);
		// The cart line's GID is the ID the server returns for the chosen goods, with the count
		// stored beside it.
		assertEquals("101-2-1-1", line.getString("GID"));
		assertEquals(2, line.getIntValue("count"));
		ViewGroup goods = detail.findViewById(R.id.itemContainer);
		// After a successful add the counts on the panel go back to 0.
		assertEquals("0", ((TextView) goods.getChildAt(0).findViewById(R.id.countTxt)).getText().toString());

		goods.getChildAt(0).findViewById(R.id.addTxt).performClick();
		// Two slots each get one unit here: row 0 of the first slot, then chip 0 of the second
		// slot row.
		detail.findViewById(R.id.timeLayout).performClick();
		((ViewGroup) ((ViewGroup) detail.findViewById(R.id.tcAndTimeContainer)).getChildAt(1)).getChildAt(0).performClick();
		goods.getChildAt(0).findViewById(R.id.addTxt).performClick();
		// Clearing the toast makes the wait below see this add's toast rather than the earlier
		// one.
		ShadowToast.reset();
		detail.findViewById(R.id.addLayout).performClick();
		waitFor(() -> "成功添加到购物车!".equals(ShadowToast.getTextOfLatestToast()));
		// A zero total shows that the counts were reset in both slots, not only the slot on
		// screen.
		assertEquals("counts of both slots go back to 0", "0.00", ((TextView) detail.findViewById(R.id.allPriceTxt)).getText().toString());
	}

	@Test
	public void buyOpensCheckoutOrShowsTheRefusal() throws Exception {
		Backend.login(server, "13900000005");
		DetailInfoActivity detail = open("102");
		// Package 0 with one unit each of rows 0 and 1 gives a goods cost of 196.00 at checkout.
		choose(detail, 0, 1, 1);
		detail.findViewById(R.id.buyLayout).performClick();
		final Intent[] next = new Intent[1];
		// The intent is kept in a one-element array because the lambda can only capture
		// effectively final variables.
		waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
		assertEquals(ShoppingPreloadActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("1", next[0].getStringExtra("from"));
		assertEquals("196.00", ((com.ralratix.android.bean.ShoppingConfirmBean) next[0].getSerializableExtra("bean")).getGoodCost());

		// A stored user with uid "u1" stands in for a login the server does not know, and the buy
		// request is refused with a toast.
		UserInfoBean stale = new UserInfoBean();
		stale.setUid("u1");
		SharedPreferencedUtil.saveObjectStream(RuntimeEnvironment.getApplication(), SharedPreferencedUtil.SP_NAME, "user", stale);
		DetailInfoActivity refused = open("102");
		choose(refused, 0, 1);
		refused.findViewById(R.id.buyLayout).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recordFootprintNeedsLoginThenOpensTheRecordScreen() throws Exception {
		DetailInfoActivity anonymous = open("101");
		// Recording a footprint starts login while no user is stored.
		anonymous.findViewById(R.id.rightImg).performClick();
		assertEquals("UserLoginActivity", started(anonymous, null));
		Backend.login(server, "13900000006");
		DetailInfoActivity detail = open("101");
		detail.findViewById(R.id.rightImg).performClick();
		Intent record = shadowOf(detail).getNextStartedActivity();
		assertEquals(RecordFootActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("101", record.getStringExtra("ID"));
		// The record screen receives the activity ID and a type of "2".
		assertEquals("2", record.getStringExtra("type"));
	}

	@Test
	public void consultListsQuestionsAndPostsOne() throws Exception {
		Intent intent = new Intent().putExtra("tag", "用户咨询").putExtra("aid", "101");
		FeedbackActivity anonymous = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		final ListView list = anonymous.findViewById(R.id.listView);
		// The seeded question for activity 101 is the one data row, at position 1 after the
		// header.
		waitFor(() -> rows(list) == 1);
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(((TextView) row.findViewById(R.id.askTxt)).getText().toString().contains("需要自带围裙吗?"));
		anonymous.findViewById(R.id.btn).performClick();
		shadowOf(anonymous.getMainLooper()).idle();
		// An empty question is rejected by a toast before any login check.
		assertEquals("输入内容不能为空!", ShadowToast.getTextOfLatestToast());
		((TextView) anonymous.findViewById(R.id.feedbackTxt)).setText("几点开始?");
		anonymous.findViewById(R.id.btn).performClick();
		// With text entered but no stored user, the screen starts login and stays open for the
		// next attempt.
		assertEquals("UserLoginActivity", started(anonymous, null));

		UserInfoBean asker = Backend.login(server, "13900000007");
		final FeedbackActivity ask = anonymous;
		ask.findViewById(R.id.btn).performClick();
		// After logging in, the same screen submits and finishes on success.
		waitFor(() -> ask.isFinishing());
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		FeedbackActivity again = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		final ListView list2 = again.findViewById(R.id.listView);
		// A new screen lists the seeded question and the new one.
		waitFor(() -> rows(list2) == 2);

		// Seven more questions make nine, enough for two full pages of four and one row on page 3.
		for (int i = 0; i < 7; i++) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", asker.getUid());
			params.put("aid", "101");
			params.put("question", AndroidUtils.encodeStr("问题" + i));
			ConnectUtil.post(Constant.USER_ADVISOR_COMMIT, params);
		}
		FeedbackActivity paged = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		final XListView list3 = paged.findViewById(R.id.listView);
		waitFor(() -> rows(list3) == 4);
		// one row above the footer the activity asks for page 2; the footer's own load then asks for no other
		list3.onScroll(list3, 1, 4, 6);
		// The second scroll reaches the footer while page 2 is still loading and must not ask
		// again.
		list3.onScroll(list3, 2, 4, 6);
		waitFor(() -> rows(list3) == 8);
		Thread.sleep(300);
		shadowOf(paged.getMainLooper()).idle();
		// The pause and idle give any second page request time to arrive before the count is
		// checked.
		assertEquals("one page at a time", 8, rows(list3));
		Backend.online(false);
		BrowseTest.loadMore(list3);
		// An offline footer tap is handled at once, and the next tap online loads the last page's
		// single row.
		shadowOf(paged.getMainLooper()).idle();
		Backend.online(true);
		BrowseTest.loadMore(list3);
		waitFor(() -> rows(list3) == 9);
	}

	@Test
	public void photoViewerPagesFromTheTappedPhoto() {
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(Constant.HOST + "/uploads/a.png");
		urls.add(Constant.HOST + "/uploads/b.png");
		urls.add(Constant.HOST + "/uploads/c.png");
		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class,
				new Intent().putExtra("image_urls", urls).putExtra("image_index", 2)).setup().get();
		// The viewer's content root holds the pager as its first child.
		ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager opens at the image_index extra, not at the first image.
		assertEquals(2, pager.getCurrentItem());
	}
}

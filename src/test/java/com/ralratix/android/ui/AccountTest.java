/*
 * Robolectric tests that drive real activities against a BackendServer started fresh for each
 * test, checking both the screens and what the server or the stored user ends up with. Most steps
 * act on a view, then idle the main looper or poll with waitFor, because the app answers on worker
 * threads and shows results through posted callbacks. Every test but the first logs in through
 * Backend.login; the first exercises the login screen itself.
 */
package com.ralratix.android.ui;

import static com.ralratix.android.Backend.waitFor;
import static com.ralratix.android.ui.BrowseTest.loadMore;
import static com.ralratix.android.ui.BrowseTest.rows;
import static com.ralratix.android.ui.BrowseTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralratix.android.Backend;
import com.ralratix.android.R;
import com.ralratix.android.adapter.CouponListAdapter;
import com.ralratix.android.bean.AddressBean;
import com.ralratix.android.bean.CouponBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Login, the my tab and avatar, messages, favourites, coupons, addresses and settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Created anew by each setUp and stopped by tearDown, so every test has its own server on its
	 * own port.
	 */
	private BackendServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		// cityID is static, so setting it before each test keeps one test's change from reaching
		// the next.
		Constant.cityID = "1";
	}

	@After
	public void tearDown() {
		// Stopping frees the port; proxy properties a test changed stay until the next setUp's
		// start sets them again.
		server.stop();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs what the click posted, such as ToastUtil's toast, before the caller asserts.
		shadowOf(a.getMainLooper()).idle();
	}

	@Test
	public void loginAsksForACodeAndLogsInOnlyWithTheCodeIssuedForThePhone() throws Exception {
		System.setProperty("http.proxyPort", "1"); // plain http reaches nothing: the phone and code go over https
		UserLoginActivity noPhone = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// Asking for a code with no phone must toast the empty-phone message, and the button must
		// end on its idle label with no countdown.
		click(noPhone, R.id.resendTxt);
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "获取验证码".equals(((TextView) noPhone.findViewById(R.id.resendTxt)).getText().toString()));
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// Login checks the phone before the code: first the phone error, then, with a phone typed,
		// the empty-code error.
		click(login, R.id.clickBtn);
		assertEquals(app.getString(R.string.phonewrong), ShadowToast.getTextOfLatestToast());
		type(login, R.id.etTxt, "13600000000");
		click(login, R.id.clickBtn);
		assertEquals(app.getString(R.string.vericodeisempty), ShadowToast.getTextOfLatestToast());

		// A real request issues a code, and the button then counts down with a label ending in S.
		click(login, R.id.resendTxt);
		waitFor(() -> server.codeFor("13600000000") != null);
		assertTrue(((TextView) login.findViewById(R.id.resendTxt)).getText().toString().endsWith("S"));
		String code = server.codeFor("13600000000");
		// Picks a code sure to differ from the issued one.
		type(login, R.id.pwdTxt, code.equals("000000") ? "111111" : "000000");
		click(login, R.id.clickBtn);
		// A wrong code changes nothing to wait for, so a fixed pause lets the request finish
		// before checking that no user was stored.
		Thread.sleep(500);
		shadowOf(login.getMainLooper()).idle();
		assertNull(AndroidUtils.getUserInfo(app));
		type(login, R.id.pwdTxt, code);
		click(login, R.id.clickBtn);
		// Success finishes the login screen; the new user's nickname ends in the phone's last four
		// digits, as in the other tests.
		waitFor(() -> login.isFinishing());
		assertEquals("童趣0000", AndroidUtils.getUserInfo(app).getNickname());

		// With a stored user the my tab opens in place and starts no login screen.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.myLayout);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("童趣0000", ((TextView) BrowseTest.fragment(home, 3).findViewById(R.id.nameTxt)).getText().toString());
	}

	@Test
	public void myTabShowsTheUserEditsTheNicknameAndOpensItsRows() throws Exception {
		// The user is stored before the home is built, so the my tab shows it at once.
		Backend.login(server, "13600000001");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.myLayout);
		final View my = BrowseTest.fragment(home, 3);
		assertEquals("童趣0001", ((TextView) my.findViewById(R.id.nameTxt)).getText().toString());
		// the city's 64x36 picture, scaled down by 10 and blurred
		waitFor(() -> ((ImageView) my.findViewById(R.id.imageBtn)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) my.findViewById(R.id.imageBtn)).getDrawable()).getBitmap().getWidth() == 6);

		// The edit dialog is the latest one shown; OK sends the typed name, and the test waits for
		// the stored user before checking the label.
		my.findViewById(R.id.editImg).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nickNameTxt)).setText("小鹿");
		ShadowDialog.getLatestDialog().findViewById(R.id.okTxt).performClick();
		waitFor(() -> "小鹿".equals(AndroidUtils.getUserInfo(app).getNickname()));
		assertEquals("小鹿", ((TextView) my.findViewById(R.id.nameTxt)).getText().toString());
		// Confirming a second dialog without typing a name must end in the rename failure toast.
		my.findViewById(R.id.editImg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.okTxt).performClick();
		waitFor(() -> "修改昵称失败！".equals(ShadowToast.getTextOfLatestToast()));

		// Order rows map in order to the type extras 0, 1, 2 and 5; started reports the class and
		// that extra.
		int[] rows = { R.id.qbddLayout, R.id.dfkLayout, R.id.yfkLayout, R.id.jlzjLayout };
		String[] types = { "0", "1", "2", "5" };
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			assertEquals("OrderListActivity:" + types[i], started(home, "type"));
		}
		// Each remaining row starts its own screen, matched by name in the same order.
		int[] screens = { R.id.msgLayout, R.id.gwcLayout, R.id.qzzjLayout, R.id.scLayout, R.id.yhqLayout, R.id.addrLayout,
				R.id.settingLayout };
		String[] names = { "MsgActivity", "ShoppingCarActivity", "QzzjActivity", "CollectActivity", "CouponActivity",
				"AddressManageActivity", "SettingActivity" };
		for (int i = 0; i < screens.length; i++) {
			my.findViewById(screens[i]).performClick();
			assertEquals(names[i], started(home, null));
		}
	}

	@Test
	public void galleryAvatarIsUploadedSetAndKeptWithTheUser() throws Exception {
		Backend.login(server, "13600000002");
		// Recreating the home must not add a second copy of any tab fragment, so four remain.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
		assertEquals("a recreated home holds each tab once", 4, home.getSupportFragmentManager().getFragments().size());
		click(home, R.id.myLayout);
		BrowseTest.fragment(home, 3).findViewById(R.id.icon).performClick();
		// The picture sheet is the third child of the main layout's parent and must be visible
		// after tapping the avatar.
		ViewGroup sheet = (ViewGroup) ((ViewGroup) home.findViewById(R.id.mainLayout).getParent()).getChildAt(2);
		assertEquals(View.VISIBLE, sheet.getVisibility());
		// The sheet's second child asks for a picture with request code 11.
		sheet.getChildAt(1).performClick();
		assertEquals(11, shadowOf(home).getNextStartedActivityForResult().requestCode);

		// A 40x40 red PNG in the cache directory is returned as the picked file.
		File picture = new File(app.getCacheDir(), "pick.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		home.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The avatar is uploaded and stored as a URL under the host's uploads path, and the
		// server's user record must hold the same URL.
		waitFor(() -> AndroidUtils.getUserInfo(app).getAvatar().startsWith(Constant.HOST + "/uploads/"));
		UserInfoBean user = AndroidUtils.getUserInfo(app);
		assertEquals(user.getAvatar(), server.user(user.getUid()).getString("avatar"));

		// Renaming afterwards must leave the new avatar in place on the server and in the stored
		// user.
		BrowseTest.fragment(home, 3).findViewById(R.id.editImg).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nickNameTxt)).setText("小鹿");
		ShadowDialog.getLatestDialog().findViewById(R.id.okTxt).performClick();
		waitFor(() -> "小鹿".equals(server.user(user.getUid()).getString("nickname")));
		assertEquals("the rename keeps the new avatar", user.getAvatar(), server.user(user.getUid()).getString("avatar"));
		assertEquals(user.getAvatar(), AndroidUtils.getUserInfo(app).getAvatar());

		final String first = user.getAvatar();
		// Request code 1 with the bitmap in the data extra is a second result path, which must
		// also upload and store a different avatar.
		home.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		waitFor(() -> !first.equals(AndroidUtils.getUserInfo(app).getAvatar()));
		assertTrue(AndroidUtils.getUserInfo(app).getAvatar().startsWith(Constant.HOST + "/uploads/"));
	}

	@Test
	public void messagesOpenTheirPagesAndCustomerServiceNeedsStorage() throws Exception {
		Backend.login(server, "13600000003");
		MsgActivity msg = Robolectric.buildActivity(MsgActivity.class).setup().get();
		// The five message rows start pages tagged 1 to 5 in row order.
		int[] rows = { R.id.hdLayout, R.id.tzLayout, R.id.kqLayout, R.id.scLayout, R.id.zjLayout };
		for (int i = 0; i < rows.length; i++) {
			click(msg, rows[i]);
			Intent page = shadowOf(msg).getNextStartedActivity();
			assertEquals(String.valueOf(i + 1), page.getStringExtra("tag"));
		}
		// Tag 2 titles the common message page as notifications.
		MsgCommonActivity common = Robolectric.buildActivity(MsgCommonActivity.class, new Intent().putExtra("tag", "2")).setup().get();
		assertEquals("通知消息", ((TextView) common.findViewById(R.id.titleTxt)).getText().toString());

		// The customer-service row first asks for storage with request code 1.
		click(msg, R.id.kcLayout);
		assertEquals(1, shadowOf(msg).getLastRequestedPermission().requestCode);
		// A denial leads to the no-permission toast; once the shadow app holds the permission too,
		// a grant opens the conversation screen.
		msg.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		shadowOf(msg.getMainLooper()).idle();
		assertEquals(app.getString(R.string.mq_sdcard_no_permission), ShadowToast.getTextOfLatestToast());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		msg.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("com.meiqia.meiqiasdk.activity.MQConversationActivity",
				shadowOf(msg).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void favouritesListPagesAndOpenTheDetailOrSayThereAreNone() throws Exception {
		UserInfoBean user = Backend.login(server, "13600000004");
		// A new user has no favourites, so the empty layout and its message show.
		CollectActivity empty = Robolectric.buildActivity(CollectActivity.class).setup().get();
		final View noneLayout = empty.findViewById(R.id.noneLayout);
		waitFor(() -> noneLayout.getVisibility() == View.VISIBLE);
		assertEquals("还没有收藏的活动!", ((TextView) empty.findViewById(R.id.despTxt)).getText().toString());

		// Five posts with flag 1 leave the user five favourites, as the row counts below show.
		for (String id : new String[] { "101", "102", "103", "104", "105" }) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", user.getUid());
			params.put("ID", id);
			params.put("flag", "1");
			ConnectUtil.post(Constant.COLLECT_CANCEL, params);
		}
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		final ListView list = collect.findViewById(R.id.listView);
		// The first page holds four rows; after failedLoadMore, a normal load more must still
		// bring the fifth.
		waitFor(() -> rows(list) == 4);
		BrowseTest.failedLoadMore(server, list);
		loadMore(list);
		waitFor(() -> rows(list) == 5);
		// Position 1 is the first row under the header, the last id posted, 105.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("DetailInfoActivity:105", started(collect, "ID"));
	}

	@Test
	public void couponsShowEachTypeAndThePickerReturnsTheCheckedOne() throws Exception {
		Backend.login(server, "13600000005");
		Intent intent = new Intent().putExtra("tag", "fromShopping");
		// With the fromShopping tag the screen hands the clicked coupon back on back.
		final CouponActivity picker = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
		final ListView list = picker.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 4);
		// Positions start at 1 past the header; a discount row and a minimum-spend row are checked
		// by their text.
		assertEquals("9折", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.amountTxt)).getText().toString());
		assertEquals("8.5折", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.amountTxt)).getText().toString());
		assertEquals("满100元使用", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.despTxt)).getText().toString());
		// Two coupons built here feed an adapter with no header: a type 1 coupon with a condition
		// and a type 3 one with none.
		CouponBean noCeiling = new CouponBean();
		noCeiling.setType("1");
		noCeiling.setDiscount("9");
		noCeiling.setUseCondition("100");
		CouponBean bare = new CouponBean();
		bare.setType("3");
		bare.setAmount("5");
		CouponListAdapter adapter = new CouponListAdapter(picker, new ArrayList<CouponBean>(Arrays.asList(noCeiling, bare)));
		// The view made for position 0 is passed back as convertView for position 1.
		View recycled = adapter.getView(0, null, list);
		assertEquals("满100元使用", ((TextView) recycled.findViewById(R.id.despTxt)).getText().toString());
		assertEquals("a recycled row keeps no description", "", ((TextView) adapter.getView(1, recycled, list).findViewById(R.id.despTxt)).getText().toString());
		// Clicking position 2 checks the second coupon, whose id is c2.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		picker.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue("a volume key leaves the picker open", !picker.isFinishing());
		// Back returns the checked coupon in the result's bean extra.
		click(picker, R.id.backImg);
		assertEquals("c2", ((CouponBean) shadowOf(picker).getResultIntent().getSerializableExtra("bean")).getID());
	}

	@Test
	public void addressesAreListedAddedEditedDeletedAndPicked() throws Exception {
		Backend.login(server, "13600000006");
		ActivityController<AddressManageActivity> controller = Robolectric.buildActivity(AddressManageActivity.class);
		final AddressManageActivity manage = controller.setup().get();
		// A new user's list is empty, so the empty layout and its message show.
		waitFor(() -> manage.findViewById(R.id.noneLayout).getVisibility() == View.VISIBLE);
		assertEquals("收货地址为空!", ((TextView) manage.findViewById(R.id.despTxt)).getText().toString());
		click(manage, R.id.addLayout);
		assertEquals("AddAddressActivity", started(manage, null));

		final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		// Saving checks name, phone, then address, one toast at a time, and finishes once all
		// three are set.
		click(add, R.id.saveTxt);
		assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.nameTxt, "李四");
		click(add, R.id.saveTxt);
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.phoneTxt, "13600000006");
		click(add, R.id.saveTxt);
		assertEquals("地址不能为空!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.despTxt, "武汉市洪山区珞喻路1号");
		click(add, R.id.saveTxt);
		waitFor(() -> add.isFinishing());

		// Pausing and resuming the manage screen reloads its list, which now holds the new
		// address.
		controller.pause().resume();
		final ListView list = manage.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 1);
		// With the proxy on a closed port a pull refresh fails and the empty layout shows; with it
		// back, a pull brings the row again.
		Backend.network(server, false);
		BrowseTest.pull(list);
		waitFor(() -> manage.findViewById(R.id.noneLayout).getVisibility() == View.VISIBLE);
		Backend.network(server, true);
		BrowseTest.pull(list);
		waitFor(() -> rows(list) == 1);
		System.setProperty("http.proxyPort", "1"); // plain http reaches nothing: the addresses go over https
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("李四", ((TextView) row.findViewById(R.id.nameTxt)).getText().toString());
		// The only address carries the checked icon in defImg.
		assertEquals(R.drawable.checked, shadowOf(((ImageView) row.findViewById(R.id.defImg)).getDrawable()).getCreatedFromResId());
		// Edit starts the editor with an intent that is replayed into a built EditAddressActivity.
		row.findViewById(R.id.editTxt).performClick();
		Intent edit = shadowOf(manage).getNextStartedActivity();
		final EditAddressActivity editor = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
		type(editor, R.id.despTxt, "武汉市武昌区中北路2号");
		click(editor, R.id.saveTxt);
		waitFor(() -> editor.isFinishing());
		assertEquals("更新地址成功!", ShadowToast.getTextOfLatestToast());

		Intent pick = new Intent(app, AddressManageActivity.class);
		ActivityController<AddressManageActivity> picking = Robolectric.buildActivity(AddressManageActivity.class, pick);
		// The caller is set before setup, so it is in place from the first lifecycle call;
		// clicking a row then returns the edited address, which shows the edit was saved.
		shadowOf(picking.get()).setCallingActivity(new android.content.ComponentName(app, ShoppingPreloadActivity.class));
		final AddressManageActivity picker = picking.setup().get();
		final ListView pickList = picker.findViewById(R.id.listView);
		waitFor(() -> rows(pickList) == 1);
		pickList.getAdapter().getView(1, null, pickList).performClick();
		shadowOf(picker.getMainLooper()).idle();
		assertEquals("武汉市武昌区中北路2号", ((AddressBean) shadowOf(picker).getResultIntent().getSerializableExtra("bean")).getAddress());

		// The old adapter is kept so the wait below sees the reload after resume, not the earlier
		// rows.
		final android.widget.ListAdapter before = list.getAdapter();
		controller.pause().resume();
		waitFor(() -> list.getAdapter() != before && rows(list) == 1);
		// Deleting the only address empties the list.
		list.getAdapter().getView(1, null, list).findViewById(R.id.delTxt).performClick();
		waitFor(() -> rows(list) == 0);
	}

	@Test
	public void logoutForgetsTheUserAndReturnsToTheHomeTab() throws Exception {
		Backend.login(server, "13600000007");
		// This home is paused on the my tab and resumed only at the end.
		ActivityController<HomeActivity> before = Robolectric.buildActivity(HomeActivity.class).setup();
		click(before.get(), R.id.myLayout);
		before.pause();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Quitting clears the stored user and starts HomeActivity with an intent that is handed to
		// a fresh home through newIntent.
		click(setting, R.id.quitLayout);
		assertNull(AndroidUtils.getUserInfo(app));
		Intent back = shadowOf(setting).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		home.newIntent(back);
		// With no user the my tab now starts the login screen.
		click(home.get(), R.id.myLayout);
		assertEquals("UserLoginActivity", started(home.get(), null));
		// Logging in another phone and resuming the paused home must refresh its my tab to the new
		// name.
		Backend.login(server, "13600000008");
		before.resume();
		assertEquals("童趣0008", ((TextView) BrowseTest.fragment(before.get(), 3).findViewById(R.id.nameTxt)).getText().toString());
	}
}

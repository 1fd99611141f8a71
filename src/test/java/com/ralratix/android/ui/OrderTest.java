/*
 * Exercises the shopping flow from cart to paid order under Robolectric, against a fresh backend
 * for each test and a logged-in user. Cart items and orders are seeded through post, which sends
 * uid and from=1 with every request, and through order, which commits goods and reads back the new
 * order ID. Screens are then built directly and driven by clicks, onActivityResult calls and waits
 * on server or view state. Payment goes through PayTask, whose result status setUp fixes so that
 * paying fails unless a test sets another one.
 */
package com.ralratix.android.ui;

import static com.ralratix.android.Backend.waitFor;
import static com.ralratix.android.ui.BrowseTest.rows;
import static com.ralratix.android.ui.BrowseTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.ralratix.android.Backend;
import com.ralratix.android.R;
import com.ralratix.android.bean.CouponBean;
import com.ralratix.android.bean.GoodBean;
import com.ralratix.android.bean.OrderBean;
import com.ralratix.android.bean.ProductGoodBean;
import com.ralratix.android.bean.ShoppingCarBean;
import com.ralratix.android.bean.ShoppingConfirmBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Cart, checkout with coupon and promo code, payment, orders, order items and tickets. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private BackendServer server;
	private UserInfoBean user;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		user = Backend.login(server, "13500000000");
		// setUp and tearDown set the same status, so the one the paid-order test sets does not
		// leak into later tests. Under this status, paying ends in the "支付失败" toast.
		PayTask.setResultStatus("6001");
	}

	@After
	public void tearDown() {
		PayTask.setResultStatus("6001");
		server.stop();
	}

	/**
	 * Every request built here carries the user's uid and from=1 next to the one extra key, and
	 * the raw response string is returned.
	 */
	private String post(String url, String key, String value) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", user.getUid());
		params.put("from", "1");
		params.put(key, value);
		return ConnectUtil.post(url, params);
	}

	/**
	 * Two of 101-1-1-1 and one of 101-1-1-2. The cart test shows they total 224: 88 for the single
	 * good and 136 for the pair.
	 */
	private static final String GOODS = "[{\"GID\":\"101-1-1-1\",\"count\":\"2\"},{\"GID\":\"101-1-1-2\",\"count\":\"1\"}]";

	/** Places an order of the goods as checkout does, and returns its order ID. */
	private String order(String goods) {
		// The order JSON is wrapped with payMethod 0 and encoded before it is posted. The commit
		// response is parsed for the order ID that later screens look up.
		return JsonUtil.getPayInfo(post(Constant.SHOPPING_COMMIT, "order",
				AndroidUtils.encodeStr("{\"payMethod\":\"0\",\"orders\":" + goods + "}"))).getOrderID();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void cartChecksCountsDeletesAndGoesToCheckout() throws Exception {
		post(Constant.SHOPPING_ADD, "goods", AndroidUtils.encodeStr(GOODS));
		final ShoppingCarActivity cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		final ListView list = cart.findViewById(R.id.listView);
		// All the goods sit under one row at adapter position 1, with one child view per good in
		// its container.
		waitFor(() -> rows(list) == 1);
		assertTrue(text(cart.getWindow().getDecorView(), R.id.allPriceTxt).contains("224"));
		ViewGroup goods = list.getAdapter().getView(1, null, list).findViewById(R.id.container);
		assertEquals(2, goods.getChildCount());
		// Unticking the first good leaves 88, the price of the single 101-1-1-2.
		goods.getChildAt(0).findViewById(R.id.leftLayout).performClick();
		shadowOf(cart.getMainLooper()).idle();
		assertTrue(text(cart.getWindow().getDecorView(), R.id.allPriceTxt).contains("88"));
		cart.findViewById(R.id.editLayout).performClick();
		View editing = ((ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.container)).getChildAt(1);
		// In edit mode the count buttons are not clickable, so counts only change outside it.
		assertFalse("no counts change while editing", editing.findViewById(R.id.addTxt).isClickable() || editing.findViewById(R.id.delTxt).isClickable());
		cart.findViewById(R.id.editLayout).performClick();
		// Leaving edit mode with 完成 counts both goods again, back at 224.
		assertTrue("完成 totals the goods it checks", text(cart.getWindow().getDecorView(), R.id.allPriceTxt).contains("224"));
		goods = list.getAdapter().getView(1, null, list).findViewById(R.id.container);
		// This tap ticks the first good before both counts are raised by one, to 3 and 2.
		goods.getChildAt(0).findViewById(R.id.leftLayout).performClick();
		shadowOf(cart.getMainLooper()).idle();
		final ViewGroup tapped = goods;
		tapped.getChildAt(0).findViewById(R.id.addTxt).performClick();
		tapped.getChildAt(1).findViewById(R.id.addTxt).performClick();
		// The server's cart entry at index 1 must reach count 2 before the views are checked for 3
		// and 2.
		waitFor(() -> server.user(user.getUid()).getJSONArray("cart").getJSONObject(1).getIntValue("count") == 2);
		waitFor(() -> "3".equals(text(tapped.getChildAt(0), R.id.countTxt)) && "2".equals(text(tapped.getChildAt(1), R.id.countTxt)));

		cart.findViewById(R.id.editLayout).performClick();
		// Remove in edit mode with nothing ticked only shows a toast and deletes nothing.
		cart.findViewById(R.id.removeLayout).performClick();
		shadowOf(cart.getMainLooper()).idle();
		assertEquals("请选择需要删除的商品!", ShadowToast.getTextOfLatestToast());
		goods = list.getAdapter().getView(1, null, list).findViewById(R.id.container);
		goods.getChildAt(0).findViewById(R.id.leftLayout).performClick();
		cart.findViewById(R.id.removeLayout).performClick();
		// Deleting the ticked first good leaves one cart entry on the server and one child view in
		// the row.
		waitFor(() -> server.user(user.getUid()).getJSONArray("cart").size() == 1);
		waitFor(() -> ((ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.container)).getChildCount() == 1);
		// After a delete the remaining good is unticked, and the select-all label reads 全选 again.
		assertFalse("after a delete nothing shows ticked", ((ShoppingCarBean) list.getAdapter().getItem(1)).getGoods().get(0).isChecked());
		assertEquals("全选", text(cart.getWindow().getDecorView(), R.id.tipTxt));

		// Leaving edit mode turns removeLayout into the checkout action. It starts the confirm
		// screen with from 0 and a goods cost of 176.00, which is the remaining good at count 2
		// times 88.
		cart.findViewById(R.id.editLayout).performClick();
		cart.findViewById(R.id.removeLayout).performClick();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(cart).getNextStartedActivity()) != null);
		assertEquals(ShoppingPreloadActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("0", next[0].getStringExtra("from"));
		assertEquals("176.00", ((ShoppingConfirmBean) next[0].getSerializableExtra("bean")).getGoodCost());

		// Refilling the cart gives a fresh screen to test select-all, which ticks every good in
		// one tap and then removes them all.
		post(Constant.SHOPPING_ADD, "goods", AndroidUtils.encodeStr(GOODS));
		final ShoppingCarActivity again = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		final ListView all = again.findViewById(R.id.listView);
		waitFor(() -> rows(all) == 1);
		again.findViewById(R.id.editLayout).performClick();
		((View) again.findViewById(R.id.tipTxt).getParent()).performClick(); // the bar's leftLayout, not a row's
		assertEquals("one 全选 tap after 编辑 ticks every good", "取消", text(again.getWindow().getDecorView(), R.id.tipTxt));
		for (GoodBean good : ((ShoppingCarBean) all.getAdapter().getItem(1)).getGoods()) {
			assertTrue(good.isChecked());
		}
		again.findViewById(R.id.removeLayout).performClick();
		waitFor(() -> server.user(user.getUid()).getJSONArray("cart").isEmpty());
	}

	/**
	 * Adds a default address, confirms GOODS plus one 101-2-1-2, and opens the confirm screen with
	 * from 1. The wait on the name shows the address has loaded before the screen is returned.
	 */
	private ShoppingPreloadActivity checkout() throws Exception {
		HashMap<String, String> address = new HashMap<String, String>();
		address.put("uid", user.getUid());
		address.put("name", AndroidUtils.encodeStr("张三"));
		address.put("phone", AndroidUtils.encodeStr("13500000000"));
		address.put("address", AndroidUtils.encodeStr("武汉市江汉区解放大道1号"));
		address.put("isDefault", "1");
		ConnectUtil.post(Constant.ADDR_ADD, address);
		// the material pack ships, so checkout asks for the address
		ShoppingConfirmBean confirm = JsonUtil.getShoppingConfirmInfo(post(Constant.SHOPPING_CONFIRM, "order",
				AndroidUtils.encodeStr(GOODS.replace("]", ",{\"GID\":\"101-2-1-2\",\"count\":\"1\"}]"))));
		Bundle extras = new Bundle();
		extras.putSerializable("bean", confirm);
		extras.putString("from", "1");
		final ShoppingPreloadActivity preload = Robolectric.buildActivity(ShoppingPreloadActivity.class,
				new Intent().putExtras(extras)).setup().get();
		waitFor(() -> text(preload.getWindow().getDecorView(), R.id.nameTxt).contains("张三"));
		return preload;
	}

	/**
	 * Arguments follow the setter order: ID, type, discount, amount, ceiling, then condition.
	 */
	private static CouponBean coupon(String id, String type, String discount, String amount, String ceiling, String condition) {
		CouponBean c = new CouponBean();
		c.setID(id);
		c.setType(type);
		c.setDiscount(discount);
		c.setAmount(amount);
		c.setAmountCeiling(ceiling);
		c.setUseCondition(condition);
		return c;
	}

	@Test
	public void checkoutTakesOneCouponAndAPromoCodeAndCommitsTheOrder() throws Exception {
		ShoppingPreloadActivity preload = checkout();
		// 234.00 is the 224 of GOODS plus 10 for the added 101-2-1-2.
		assertTrue(text(preload.getWindow().getDecorView(), R.id.allPriceTxt).contains("234.00"));
		preload.findViewById(R.id.yhqLayout).performClick();
		assertEquals(CouponActivity.class.getName(), shadowOf(preload).getNextStartedActivityForResult().intent.getComponent().getClassName());
		CouponBean tenOff = coupon("c1", "1", "9", "0", "20", "0");
		// The first coupon brings 234.00 down to 214.00, which is 20 off, the ceiling it was
		// given.
		preload.onActivityResult(1, 1, new Intent().putExtra("bean", tenOff));
		shadowOf(preload.getMainLooper()).idle();
		assertTrue(text(preload.getWindow().getDecorView(), R.id.allPriceTxt).contains("214.00"));
		preload.onActivityResult(1, 1, new Intent().putExtra("bean", tenOff));
		shadowOf(preload.getMainLooper()).idle();
		assertTrue("a coupon chosen again takes off once", text(preload.getWindow().getDecorView(), R.id.allPriceTxt).contains("214.00"));
		// With condition 100 met by 234, a type 2 coupon of amount 20 also shows 214.00.
		preload.onActivityResult(1, 1, new Intent().putExtra("bean", coupon("c2", "2", "0", "20", "0", "100")));
		shadowOf(preload.getMainLooper()).idle();
		assertTrue("a 满减 coupon takes off its amount", text(preload.getWindow().getDecorView(), R.id.allPriceTxt).contains("214.00"));
		// Each chosen coupon replaces the last one rather than stacking: 229.00 is 234 minus 5,
		// not 214 minus 5.
		preload.onActivityResult(1, 1, new Intent().putExtra("bean", coupon("c3", "3", "0", "5", "0", "0")));
		shadowOf(preload.getMainLooper()).idle();
		assertTrue("a cash coupon takes off its amount", text(preload.getWindow().getDecorView(), R.id.allPriceTxt).contains("229.00"));
		assertEquals("立省: 5.00元", text(preload.getWindow().getDecorView(), R.id.couponCountTxt));

		// The promo code screen is started with request code 111 and answers through result code
		// 112.
		preload.findViewById(R.id.yhmLayout).performClick();
		assertEquals(111, shadowOf(preload).getNextStartedActivityForResult().requestCode);
		final YhmActivity yhm = Robolectric.buildActivity(YhmActivity.class).setup().get();
		((TextView) yhm.findViewById(R.id.yhmTxt)).setText("NOPE");
		yhm.findViewById(R.id.clickBtn).performClick();
		waitFor(() -> "优惠码无效!".equals(ShadowToast.getTextOfLatestToast()));
		// An invalid code passed back anyway is refused when the order is committed, and the
		// server's message is shown as a toast.
		preload.onActivityResult(111, 112, new Intent().putExtra("result", "NOPE"));
		final int shown = ShadowToast.shownToastCount();
		preload.findViewById(R.id.zfBtn).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("a refused order says why", "优惠码无效!", ShadowToast.getTextOfLatestToast());
		((TextView) yhm.findViewById(R.id.yhmTxt)).setText("KC2026");
		yhm.findViewById(R.id.clickBtn).performClick();
		waitFor(() -> yhm.isFinishing());
		preload.onActivityResult(111, 112, shadowOf(yhm).getResultIntent());
		assertEquals("KC2026", text(preload.getWindow().getDecorView(), R.id.yhmTxt));

		// The committed order keeps coupon c3 and code KC2026, with a total of 219.00, 10 below
		// the 229.00 shown before the code. Paying fails under setUp's status, and the unpaid list
		// of type 1 opens.
		preload.findViewById(R.id.zfBtn).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = server.orders().getJSONObject(0);
		assertEquals("c3", order.getString("couponID"));
		assertEquals("KC2026", order.getString("couponCode"));
		assertEquals("219.00", order.getString("totalPrice"));
		assertEquals("10", order.getJSONArray("rows").getJSONObject(0).getString("RState"));
		assertEquals("OrderListActivity:1", started(preload, "type"));
	}

	@Test
	public void paidOrderOpensItsItemsAndWeChatPaySaysItIsNotInstalled() throws Exception {
		// With this status, paying succeeds and opens the order's item screen for the new order.
		PayTask.setResultStatus("9000");
		ShoppingPreloadActivity preload = checkout();
		preload.findViewById(R.id.zfBtn).performClick();
		waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		Intent items = shadowOf(preload).getNextStartedActivity();
		assertEquals(OrderProductActivity.class.getName(), items.getComponent().getClassName());
		assertEquals(server.orders().getJSONObject(0).getString("order_sn"), ((OrderBean) items.getSerializableExtra("bean")).getOrderID());

		// A second checkout that switches to WeChat pay only reports that WeChat is not installed.
		ShoppingPreloadActivity wechat = checkout();
		wechat.findViewById(R.id.wxLayout).performClick();
		wechat.findViewById(R.id.zfBtn).performClick();
		waitFor(() -> "当前手机尚未安装微信!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void orderListPagesByTypeDeletesPaysAndOpensOrders() throws Exception {
		// Five orders of 224 each need two pages on a list that holds four rows per page.
		for (int i = 0; i < 5; i++) {
			order(GOODS);
		}
		final OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class,
				new Intent().putExtra("type", "1")).setup().get();
		final ListView list = orders.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 4);
		BrowseTest.failedLoadMore(server, list);
		assertEquals("a failed page keeps the list", View.VISIBLE, list.getVisibility());
		// The list's scroll callback is called directly to request the next page after the failed
		// one.
		orders.onScroll(list, 0, 5, 6);
		waitFor(() -> rows(list) == 5);
		View row = list.getAdapter().getView(1, null, list);
		assertTrue(text(row, R.id.priceTxt).contains("224"));
		row.performClick();
		Intent items = shadowOf(orders).getNextStartedActivity();
		assertEquals(server.orders().getJSONObject(0).getString("orderID"), ((OrderBean) items.getSerializableExtra("bean")).getOrderID());
		// btnTxt pays again, fails under setUp's status, and opens the type 1 list.
		row.findViewById(R.id.btnTxt).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("OrderListActivity:1", started(orders, "type"));
		// delImg removes the order on the server and from the list, leaving four of each.
		row.findViewById(R.id.delImg).performClick();
		waitFor(() -> server.orders().size() == 4 && rows(list) == 4);

		// Marking the newest remaining order as state 20 makes it the only row in the type 5 list.
		// Its row starts RecordFootActivity with the order ID as ID.
		String paid = server.orders().getJSONObject(0).getString("orderID");
		server.setOrderState(paid, "20");
		final OrderListActivity done = Robolectric.buildActivity(OrderListActivity.class,
				new Intent().putExtra("type", "5")).setup().get();
		final ListView doneList = done.findViewById(R.id.listView);
		waitFor(() -> rows(doneList) == 1);
		doneList.getAdapter().getView(1, null, doneList).performClick();
		Intent record = shadowOf(done).getNextStartedActivity();
		assertEquals(RecordFootActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(paid, record.getStringExtra("ID"));

		// The title opens a popup of order groups. Its first entry, 全部订单, lists all four orders
		// again.
		done.findViewById(R.id.titleTxt).performClick();
		ListView groups = shadowOf(done.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list);
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		assertEquals("全部订单", text(done.getWindow().getDecorView(), R.id.titleTxt));
		waitFor(() -> rows(doneList) == 4);
	}

	@Test
	public void orderItemsShowTheirStatesAndOpenTheDetailOrTheActivity() throws Exception {
		String id = order(GOODS);
		OrderBean bean = new OrderBean();
		bean.setOrderID(id);
		final OrderProductActivity unpaid = Robolectric.buildActivity(OrderProductActivity.class,
				new Intent().putExtra("type", "1").putExtra("bean", bean)).setup().get();
		final ListView list = unpaid.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 2);
		// Each pull replaces the adapter but still gives two rows, so refreshing does not append
		// duplicates.
		for (int pull = 0; pull < 2; pull++) {
			final ListAdapter before = list.getAdapter();
			BrowseTest.pull(list);
			waitFor(() -> list.getAdapter() != before && rows(list) == 2);
		}
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("未付款", text(row, R.id.stateTxt));
		row.performClick();
		assertEquals("DetailInfoActivity:101", started(unpaid, "ID"));
		// The service button asks for a permission with request code 1.
		unpaid.findViewById(R.id.serviceImg).performClick();
		assertEquals(1, shadowOf(unpaid).getLastRequestedPermission().requestCode);

		// After state 20 the same order opens under type 2, its items show 可使用, and a tap opens
		// the item detail with its RID.
		server.setOrderState(id, "20");
		final OrderProductActivity paid = Robolectric.buildActivity(OrderProductActivity.class,
				new Intent().putExtra("type", "2").putExtra("bean", bean)).setup().get();
		final ListView paidList = paid.findViewById(R.id.listView);
		waitFor(() -> rows(paidList) == 2);
		row = paidList.getAdapter().getView(1, null, paidList);
		assertEquals("可使用", text(row, R.id.stateTxt));
		row.performClick();
		Intent detail = shadowOf(paid).getNextStartedActivity();
		assertEquals(OrderBuyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertNotNull(((ProductGoodBean) detail.getSerializableExtra("bean")).getRID());
	}

	@Test
	public void orderDetailShowsTicketQrCodesOrTheRecipientAndConfirmsReceipt() throws Exception {
		String tickets = order(GOODS);
		server.setOrderState(tickets, "20");
		ProductGoodBean ticketRow = new ProductGoodBean();
		ticketRow.setRID(server.orders().getJSONObject(0).getJSONArray("rows").getJSONObject(0).getString("RID"));
		final OrderBuyDetailActivity ticketDetail = Robolectric.buildActivity(OrderBuyDetailActivity.class,
				new Intent().putExtra("bean", ticketRow)).setup().get();
		final ViewGroup qr = ticketDetail.findViewById(R.id.qrContainer);
		// The ticket order in state 20 fills the QR container with two code views. The first one
		// shows the stored ticketCode and a bitmap image.
		waitFor(() -> qr.getChildCount() == 2);
		assertEquals(View.VISIBLE, ticketDetail.findViewById(R.id.qrLayout).getVisibility());
		String code = server.orders().getJSONObject(0).getJSONArray("rows").getJSONObject(0).getJSONArray("ticket")
				.getJSONObject(0).getString("ticketCode");
		assertTrue(text(qr.getChildAt(0), R.id.codeTxt).contains(code));
		assertTrue(((ImageView) qr.getChildAt(0).findViewById(R.id.qrImg)).getDrawable() instanceof BitmapDrawable);

		HashMap<String, String> address = new HashMap<String, String>();
		address.put("uid", user.getUid());
		address.put("name", AndroidUtils.encodeStr("张三"));
		address.put("phone", AndroidUtils.encodeStr("13500000000"));
		address.put("address", AndroidUtils.encodeStr("武汉市江汉区解放大道1号"));
		// The new address ID is read from data.ID in the ADDR_ADD response and sent with a commit
		// of the material good alone.
		String addressID = JSONObject.parseObject(ConnectUtil.post(Constant.ADDR_ADD, address)).getJSONObject("data").getString("ID");
		String shipped = JsonUtil.getPayInfo(post(Constant.SHOPPING_COMMIT, "order", AndroidUtils.encodeStr(
				"{\"payMethod\":\"0\",\"addressID\":\"" + addressID + "\",\"orders\":[{\"GID\":\"101-2-1-2\",\"count\":\"1\"}]}"))).getOrderID();
		// Index 0 of orders() now refers to this shipped order, which was placed after the ticket
		// order.
		server.setOrderState(shipped, "30");
		ProductGoodBean shippedRow = new ProductGoodBean();
		final JSONObject row = server.orders().getJSONObject(0).getJSONArray("rows").getJSONObject(0);
		shippedRow.setRID(row.getString("RID"));
		final OrderBuyDetailActivity shippedDetail = Robolectric.buildActivity(OrderBuyDetailActivity.class,
				new Intent().putExtra("bean", shippedRow)).setup().get();
		waitFor(() -> text(shippedDetail.getWindow().getDecorView(), R.id.addrTxt).contains("解放大道"));
		assertEquals(View.VISIBLE, shippedDetail.findViewById(R.id.infoLayout).getVisibility());
		// Confirming receipt must move the shipped row from state 30 to 40.
		shippedDetail.findViewById(R.id.okTxt).performClick();
		waitFor(() -> "40".equals(row.getString("RState")));
	}
}

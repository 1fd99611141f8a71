/*
 * Drives the footprint screens under Robolectric, against a backend that is started fresh for each
 * test with a user logged in on it. The first test checks the empty state. It then posts five
 * footprints through ConnectUtil and pages through them. The second test places an order so that a
 * second activity can be chosen, then records a footprint with a photo. It checks that the
 * footprint reaches the server, the user's own list and the activity's detail page. Row counts,
 * paging and started-activity checks come from shared helpers in BrowseTest and Backend.
 */
package com.ralratix.android.ui;

import static com.ralratix.android.Backend.waitFor;
import static com.ralratix.android.ui.BrowseTest.loadMore;
import static com.ralratix.android.ui.BrowseTest.rows;
import static com.ralratix.android.ui.BrowseTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralratix.android.Backend;
import com.ralratix.android.R;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** My footprints, and recording a footprint with photos about a chosen activity. */
@RunWith(RobolectricTestRunner.class)
public class FootTest {

	/**
	 * Each test gets its own server from setUp, and tearDown stops it, so footprints and orders
	 * never carry over from one test to the next.
	 */
	private BackendServer server;
	private UserInfoBean user;

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
		user = Backend.login(server, "13400000000");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void myFootprintsPageWithPhotosAndActivityCardsOrSayThereAreNone() throws Exception {
		QzzjActivity none = Robolectric.buildActivity(QzzjActivity.class).setup().get();
		final View noneLayout = none.findViewById(R.id.noneLayout);
		// The empty layout turns visible only after the load has come back, so the text is read
		// after waiting on that visibility.
		waitFor(() -> noneLayout.getVisibility() == View.VISIBLE);
		assertEquals("您还没有记录的足迹!", ((TextView) none.findViewById(R.id.despTxt)).getText().toString());

		// Five footprints for activity 101, each with two image URLs, make one more than the four
		// rows the first page is expected to hold, so a second page is needed.
		for (int i = 1; i <= 5; i++) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uid", user.getUid());
			params.put("rid", "101");
			params.put("content", "第" + i + "次");
			params.put("imgs", AndroidUtils.encodeStr(Constant.HOST + "/uploads/a.png," + Constant.HOST + "/uploads/b.png"));
			params.put("isPublic", "1");
			ConnectUtil.post(Constant.RECORD_FOOT, params);
		}
		QzzjActivity mine = Robolectric.buildActivity(QzzjActivity.class).setup().get();
		final ListView list = mine.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 4);
		// A failed page request is injected before the real one, and the list must still reach
		// five rows after the retry through loadMore.
		BrowseTest.failedLoadMore(server, list);
		loadMore(list);
		waitFor(() -> rows(list) == 5);
		// Position 1 holds "第5次", the last footprint posted, so the list shows footprints newest
		// first.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("第5次", ((TextView) row.findViewById(R.id.contentTxt)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.priImg).getVisibility());
		// Tapping the second thumbnail opens the image viewer with image_index 1, the position of
		// b.png in the posted imgs.
		row.findViewById(R.id.ssecondImg).performClick();
		assertEquals(1, shadowOf(mine).getNextStartedActivity().getIntExtra("image_index", 0));
		row.findViewById(R.id.actLayout).performClick();
		// started returns the started activity's class name and the named extra, joined by a
		// colon.
		assertEquals("DetailInfoActivity:101", started(mine, "ID"));
	}

	@Test
	public void recordingAFootprintChoosesTheActivityAddsPhotosAndPosts() throws Exception {
		// Buying a good of activity 102 gives the user a second activity to pick in the chooser,
		// besides the 101 the screen opens with.
		HashMap<String, String> order = new HashMap<String, String>();
		order.put("uid", user.getUid());
		order.put("order", AndroidUtils.encodeStr("{\"payMethod\":\"0\",\"orders\":[{\"GID\":\"102-1-1-1\",\"count\":\"1\"}]}"));
		ConnectUtil.post(Constant.SHOPPING_COMMIT, order);

		final RecordFootActivity record = Robolectric.buildActivity(RecordFootActivity.class,
				new Intent().putExtra("ID", "101").putExtra("type", "2")).setup().get();
		final TextView title = record.findViewById(R.id.titleTxt);
		waitFor(() -> "陶艺小达人".equals(title.getText().toString()));

		// The same chooser intent builds two choosers: the first is left through its back button
		// without a pick, and the second is used to choose.
		record.findViewById(R.id.actLayout).performClick();
		Intent choose = shadowOf(record).getNextStartedActivityForResult().intent;
		SelectActActivity left = Robolectric.buildActivity(SelectActActivity.class, choose).setup().get();
		left.findViewById(R.id.backImg).performClick();
		record.onActivityResult(1, 1, shadowOf(left).getResultIntent());
		assertEquals("leaving the chooser keeps the record screen", "陶艺小达人", title.getText().toString());
		SelectActActivity select = Robolectric.buildActivity(SelectActActivity.class, choose).setup().get();
		// The volume key must not finish the chooser, unlike the back button.
		select.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue("a volume key leaves the chooser open", !select.isFinishing());
		ListView records = select.findViewById(R.id.listView);
		// The chooser holds two rows. The click at position 2 picks the one titled 东湖亲子骑行, which
		// is later stored as aid 102.
		assertEquals(2, rows(records));
		records.performItemClick(records.getAdapter().getView(2, null, records), 2, 2);
		select.findViewById(R.id.backImg).performClick();
		record.onActivityResult(1, 1, shadowOf(select).getResultIntent());
		assertEquals("东湖亲子骑行", title.getText().toString());

		// A real 40 by 40 PNG is written to the cache dir so the screen has a decodable image file
		// behind the picked URI.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foot.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		GridView photos = record.findViewById(R.id.gridView);
		// Request code 11 delivers a picked image. After two deliveries of the same file the grid
		// holds three cells, one more than the photos.
		record.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		record.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertEquals(3, photos.getAdapter().getCount());
		// Tapping cell 1 shows the delete layout, and deleting brings the grid back to two cells.
		// That is why the posted imgs holds a single URL.
		photos.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, record.findViewById(R.id.deleteLayout).getVisibility());
		record.findViewById(R.id.deleteView).performClick();
		assertEquals(2, photos.getAdapter().getCount());
		((CompoundButton) record.findViewById(R.id.switchBtn)).setChecked(false);
		((CompoundButton) record.findViewById(R.id.switchBtn)).setChecked(true);

		// With the content still empty, the post is refused with a toast. Idling the main looper
		// lets that toast show before it is read.
		record.findViewById(R.id.okImg).performClick();
		shadowOf(record.getMainLooper()).idle();
		assertEquals("说点什么吧!", ShadowToast.getTextOfLatestToast());
		((TextView) record.findViewById(R.id.contentTxt)).setText("骑车看湖");
		record.findViewById(R.id.okImg).performClick();
		waitFor(() -> record.isFinishing());
		assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
		// The stored footprint has aid 102 from the chooser, isPublic 1 after the switch was
		// turned off and back on, and one uploaded image URL.
		JSONObject foot = server.footprint(0);
		assertEquals("102", foot.getString("aid"));
		assertEquals("1", foot.getString("isPublic"));
		assertTrue(foot.getString("imgs").startsWith(Constant.HOST + "/uploads/"));
		assertEquals(1, foot.getString("imgs").split(",").length);

		QzzjActivity mine = Robolectric.buildActivity(QzzjActivity.class).setup().get();
		final ListView list = mine.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 1);
		// zjTxt opens page 2 of the activity detail, where the new footprint must appear under
		// activity 102.
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class, new Intent().putExtra("ID", "102")).setup().get();
		detail.findViewById(R.id.zjTxt).performClick();
		final ListView onActivity = DetailTest.page(detail, 2).findViewById(R.id.listView);
		waitFor(() -> rows(onActivity) == 1);
		assertTrue(((TextView) onActivity.getAdapter().getView(1, null, onActivity).findViewById(R.id.contentTxt)).getText()
				.toString().contains("骑车看湖"));
	}
}

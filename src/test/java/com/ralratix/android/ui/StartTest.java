package com.ralratix.android.ui;

import static com.ralratix.android.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralratix.android.Backend;
import com.ralratix.android.GlobalApp;
import com.ralratix.android.R;
import com.ralratix.android.service.DownloadService;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.SharedPreferencedUtil;
import com.ralratix.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The start: WelcomeActivity, the guide on the first launch, the version check and its update, then Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private BackendServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = Backend.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Intent nextStarted(final WelcomeActivity welcome) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void firstLaunchOpensTheGuideWhoseLastPageLeadsHome() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(welcome);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
		shadowOf(guide.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void laterLaunchShowsHomeFilledFromTheServer() throws Exception {
		SharedPreferencedUtil.saveBool(app, SharedPreferencedUtil.SP_NAME, "guided", true);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(welcome);
		waitFor(() -> GlobalApp.cityList != null);
		assertEquals("武汉", GlobalApp.cityList.get(0).getCityName_CN());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		final LinearLayout recommends = home.findViewById(R.id.recommendContainer);
		final ListView list = home.findViewById(R.id.listView);
		waitFor(() -> recommends.getChildCount() == 2 && list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ViewPager banners = home.findViewById(R.id.newnow_top_viewpage);
		assertEquals(3, banners.getAdapter().getCount());
		System.out.println("HomeActivity shows " + BrowseTest.rows(list) + " activities and "
				+ recommends.getChildCount() + " recommendations, first: " + ((android.widget.TextView) recommends
						.getChildAt(0).findViewById(R.id.titleTxt)).getText());
	}

	@Test
	public void locatedCityIsShownOnHomeAndDiscover() throws Exception {
		SharedPreferencedUtil.saveBool(app, SharedPreferencedUtil.SP_NAME, "guided", true);
		System.setProperty("location.city", "北京市");
		try {
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			Intent next = nextStarted(welcome);
			waitFor(() -> GlobalApp.cityList != null);
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
			final ListView list = BrowseTest.fragment(home, 0).findViewById(R.id.listView);
			final ListView specials = BrowseTest.fragment(home, 1).findViewById(R.id.listView);
			waitFor(() -> BrowseTest.rows(list) == 2 && BrowseTest.rows(specials) == 1);
			assertEquals("北京", ((TextView) home.findViewById(R.id.cityTxt)).getText().toString());
		} finally {
			System.clearProperty("location.city");
			Constant.cityID = "1";
			Constant.cityName = "武汉";
		}
	}

	private WelcomeActivity launchOlderVersion() throws Exception {
		SharedPreferencedUtil.saveBool(app, SharedPreferencedUtil.SP_NAME, "guided", true);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return welcome;
	}

	@Test
	public void newerVersionAsksToUpdateAndOkStartsTheDownload() throws Exception {
		WelcomeActivity welcome = launchOlderVersion();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.okTxt).performClick();
		Intent service = shadowOf(welcome).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals(Constant.HOST + "/download/kc.apk", service.getStringExtra("url"));
		assertEquals(HomeActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void cancelingTheUpdateGoesOn() throws Exception {
		WelcomeActivity welcome = launchOlderVersion();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelTxt).performClick();
		assertEquals(HomeActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		WelcomeActivity back = launchOlderVersion();
		ShadowDialog.getLatestDialog().onBackPressed();
		assertEquals("Back goes on as Cancel does", HomeActivity.class.getName(), nextStarted(back).getComponent().getClassName());
	}

	@Test
	public void downloadSavesTheApkAndOpensTheInstaller() throws Exception {
		Intent start = new Intent(app, DownloadService.class).putExtra("url", Constant.HOST + "/download/kc.apk")
				.putExtra("name", "K.C.童趣");
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(110);
		assertEquals(110, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("flag", 0));
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(20480, new File(install[0].getData().getPath()).length());
	}
}

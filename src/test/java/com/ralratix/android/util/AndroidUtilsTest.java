package com.ralratix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ralratix.android.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

	@Test
	public void storedUserComesBackAndNoneGivesNull() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertNull(AndroidUtils.getUserInfo(ctx));
		UserInfoBean user = new UserInfoBean();
		user.setUID("u7");
		user.setNickname("童趣");
		SharedPreferencedUtil.saveObjectStream(ctx, "com.kcandroid.app", "user", user);
		UserInfoBean back = AndroidUtils.getUserInfo(ctx);
		assertEquals("u7", back.getUID());
		assertEquals("童趣", back.getNickname());
	}
}

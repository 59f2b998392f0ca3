/*
 * Covers login with right and wrong passwords, the empty-field checks, and the password reset
 * across three screens. In the reset, the forgot link starts Retrieve1, which asks the backend to
 * send a code. AccountPaths.lastCode reads that code from the backend so it can be typed in. A
 * correct code finishes Retrieve1 and starts Retrieve2, where the new password is entered twice.
 * Logging in with the new password proves it was stored, and each screen is built from the intent
 * the previous one started.
 */
package com.yh.dzy.trustee.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseApplication;
import com.yh.dzy.trustee.login.retrieve.Retrieve1Activity;
import com.yh.dzy.trustee.login.retrieve.Retrieve2Activity;
import com.yh.dzy.trustee.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.AccountPaths;

public class LoginTest extends AppTestBase {

	@Test
	public void rightPasswordCachesTheUser() {
		login("13800000001", "123456");
		BaseApplication app = BaseApplication.getInstance();
		// A successful login caches the user id under the key USER_ID; the default "" means no id
		// was cached.
		assertEquals("1001", CacheUtils.getString(app, "USER_ID", ""));
		assertEquals("CZ", app.getUserInfo().USER_TYPE);
	}

	@Test
	public void wrongPasswordShowsTheAnswer() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.login_phone_et, "13800000001");
		type(activity, R.id.login_password_et, "wrong");
		click(activity, R.id.login_tv);
		waitForToast("用户名或密码错误");
		// A refused login keeps the screen open and leaves no user info cached.
		assertFalse(activity.isFinishing());
		assertNull(BaseApplication.getInstance().getUserInfo());
	}

	@Test
	public void emptyFieldsShowTheirMessage() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The empty fields are checked in order, phone first and then password, without a request.
		click(activity, R.id.login_tv);
		assertEquals(activity.getString(R.string.phone_null), ShadowToast.getTextOfLatestToast());
		type(activity, R.id.login_phone_et, "13800000001");
		click(activity, R.id.login_tv);
		assertEquals(activity.getString(R.string.login_password_null), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_forget_tv);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Retrieve1Activity.class.getName(), next.getComponent().getClassName());

		Retrieve1Activity retrieve1 = Robolectric.buildActivity(Retrieve1Activity.class, next).setup().get();
		type(retrieve1, R.id.retrieve_phone_et, "13800000002");
		click(retrieve1, R.id.retrieve_getsms_tv);
		// Sending the code is asynchronous, so the test waits until the backend has recorded one
		// for the number.
		waitFor(() -> AccountPaths.lastCode(backend, "13800000002") != null);
		type(retrieve1, R.id.retrieve_sms_et, AccountPaths.lastCode(backend, "13800000002"));
		click(retrieve1, R.id.retrieve_retrieve_tv);
		// Retrieve1 finishing is the sign that the code was accepted.
		waitFor(retrieve1::isFinishing);
		next = shadowOf(retrieve1).getNextStartedActivity();
		assertEquals(Retrieve2Activity.class.getName(), next.getComponent().getClassName());

		Retrieve2Activity retrieve2 = Robolectric.buildActivity(Retrieve2Activity.class, next).setup().get();
		type(retrieve2, R.id.retrieve_new_password_et, "newpass88");
		type(retrieve2, R.id.retrieve_new_password_et2, "newpass88");
		click(retrieve2, R.id.retrieve_submit_tv);
		waitFor(retrieve2::isFinishing);

		login("13800000002", "newpass88");
		assertEquals("1002", CacheUtils.getString(BaseApplication.getInstance(), "USER_ID", ""));
	}

	@Test
	public void wrongCodeIsRefused() {
		Retrieve1Activity retrieve1 = Robolectric.buildActivity(Retrieve1Activity.class).setup().get();
		type(retrieve1, R.id.retrieve_phone_et, "13800000002");
		// No code was requested for this number, so the typed code is refused and the screen stays
		// open.
		type(retrieve1, R.id.retrieve_sms_et, "000000");
		click(retrieve1, R.id.retrieve_retrieve_tv);
		waitForToast("验证码错误");
		assertFalse(retrieve1.isFinishing());
	}
}

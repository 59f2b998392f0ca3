package com.yh.dzy.trustee.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.MainActivity;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseApplication;
import com.yh.dzy.trustee.login.LoginActivity;
import com.yh.dzy.trustee.utils.CacheUtils;
import com.yh.dzy.trustee.utils.ConstantsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** The Me tab in the main screen, logged in as the fleet 13800000001. */
public class MeFragmentTest extends AppTestBase {
	private MainActivity main;

	@Before
	public void openMeTab() {
		login("13800000001", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_me).performClick();
		waitFor(() -> "顺达物流车队".equals(text(R.id.me_username)));
	}

	@Test
	public void profileShowsTheUser() {
		assertEquals("13800000001", text(R.id.me_phone));
		assertEquals("120", text(R.id.ch_count));
		assertEquals("接单数：12", text(R.id.me_orders_count));
		assertEquals("完成数：9", text(R.id.me_complete_count));
		assertEquals("2", text(R.id.me_unread_message));
		assertEquals("已认证", text(R.id.me_not_authenticated_tv));
	}

	@Test
	public void headPictureFromTheAlbumIsSavedOnTheUser() throws Exception {
		File picture = new File(main.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		me().findViewById(R.id.me_logo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(picture), crop.intent.getData());
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
		waitFor(() -> Backend.s(backend.find("users", "USER_ID", "1001").get("HEAD_URL")).startsWith(backend.url() + "/upload/"));
	}

	@Test
	public void logOutForgetsTheUser() {
		waitForAnswers();
		me().findViewById(R.id.me_exit).performClick();
		waitForToast("已退出登录");
		assertEquals("", CacheUtils.getString(main, "USER_ID", ""));
		assertTrue(((RadioButton) main.findViewById(R.id.main_tab_home)).isChecked());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, BaseApplication.getInstance().getUserInfo());
		assertEquals("未填写", text(R.id.me_username));
	}

	private View me() {
		return main.getSupportFragmentManager().findFragmentByTag(ConstantsUtils.ME_FRAGMENT_TAG).getView();
	}

	private String text(int id) {
		return ((TextView) me().findViewById(id)).getText().toString();
	}
}

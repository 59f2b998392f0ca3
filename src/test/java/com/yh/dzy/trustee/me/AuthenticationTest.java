package com.yh.dzy.trustee.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.view.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.Backend;

public class AuthenticationTest extends AppTestBase {

	@Test
	public void fleetSubmitsItsDocumentsForAudit() throws Exception {
		Map<String, Object> user = backend.find("users", "USER_ID", "1001");
		user.put("AUTH_STATUS", "WTG");
		login("13800000001", "123456");
		AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		waitFor(() -> "顺达物流车队".equals(text(activity, R.id.authentication_company_name_et)));

		click(activity, R.id.authentication_submit_tv1);
		waitForToast("身份认证图片为空");
		for (int id : new int[] { R.id.authentication_id_rb, R.id.authentication_license_rb,
				R.id.authentication_transportation_license_rb }) {
			pickFromAlbum(activity, id);
		}
		// an ID number with a wrong check digit
		type(activity, R.id.authentication_id_et, "110101198001011234");
		click(activity, R.id.authentication_submit_tv1);
		waitForToast("身份证格式不正确");
		type(activity, R.id.authentication_id_et, "11010519491231002X");
		click(activity, R.id.authentication_submit_tv1);
		waitFor(activity::isFinishing);
		assertEquals("TJ", user.get("AUTH_STATUS"));
		assertEquals("11010519491231002X", user.get("ID_NO"));
		assertTrue(Backend.s(user.get("LICENSE_URL")).startsWith(backend.url() + "/upload/"));

		// submitted: a document's picture now opens the viewer
		AuthenticationActivity again = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		waitFor(() -> "张伟".equals(text(again, R.id.authentication_username_et)));
		click(again, R.id.authentication_license_rb);
		Intent viewer = shadowOf(again).getNextStartedActivity();
		assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(user.get("LICENSE_URL"), viewer.getStringArrayListExtra("imageList").get(0));
	}

	/** Taps the document's picture, chooses the album and answers with a picture file. */
	private static void pickFromAlbum(Activity activity, int id) throws Exception {
		File picture = new File(activity.getCacheDir(), id + ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView view = (ImageView) activity.findViewById(id);
		int before = shadowOf(view.getDrawable()).getCreatedFromResId();
		click(activity, id);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> shadowOf(view.getDrawable()).getCreatedFromResId() != before);
	}

}

/*
 * A banner carousel built in code rather than as a View subclass: getRootView returns a
 * FrameLayout with a full-size image and a page counter in the bottom-right corner. setData shows
 * the first ad; start posts a main-thread Runnable that advances the index and re-posts itself
 * every period until stop removes it. A tap on the image opens the current ad's httpUrl with
 * ACTION_VIEW when its Type is URL.
 */
package com.yh.dzy.trustee.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yh.dzy.trustee.entity.ADTypeEntity;
import com.yh.dzy.trustee.utils.ImageUtils;
import com.yh.dzy.trustee.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告轮播：定时翻到下一张广告图片；点击时按广告类型打开(URL：在浏览器中打开 httpUrl)
 */
public class HomePicView implements View.OnClickListener {

	/** 广告类型：打开网页 */
	public static final String TYPE_URL = "URL";
	/**
	 * Delay between slides in milliseconds, used for the first post and each re-post.
	 */
	private static final long PERIOD = 4000;

	private Context mContext;
	private FrameLayout root;
	private ImageView pic_iv;
	private TextView page_tv;
	private List<ADTypeEntity> picLs = new ArrayList<ADTypeEntity>();
	private int index;
	private boolean running;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first ad after the last: with 3 ads, index 2 goes to 0.
			show((index + 1) % picLs.size());
			handler.postDelayed(this, PERIOD);
		}
	};

	public HomePicView(Context context) {
		mContext = context;
		root = new FrameLayout(context);
		pic_iv = new ImageView(context);
		pic_iv.setScaleType(ImageView.ScaleType.FIT_XY);
		pic_iv.setOnClickListener(this);
		root.addView(pic_iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		page_tv = new TextView(context);
		page_tv.setTextColor(Color.WHITE);
		page_tv.setBackgroundColor(0x80000000);
		page_tv.setPadding(12, 2, 12, 2);
		root.addView(page_tv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
	}

	public void setData(List<ADTypeEntity> list) {
		// The caller's list object is kept, not copied, and must hold at least one ad because
		// show(0) reads its first element.
		picLs = list;
		show(0);
	}

	public void start() {
		// Needs two or more ads, and the running flag keeps a second start from posting again, so
		// at most one Runnable is queued.
		if (!running && picLs.size() > 1) {
			running = true;
			handler.postDelayed(next, PERIOD);
		}
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(next);
	}

	public View getRootView() {
		return root;
	}

	private void show(int i) {
		index = i;
		ImageUtils.loadImage(picLs.get(i).imgUrl, pic_iv);
		page_tv.setText((i + 1) + "/" + picLs.size());
	}

	@Override
	public void onClick(View v) {
		ADTypeEntity ad = picLs.get(index);
		if (TYPE_URL.equals(ad.Type) && !StringUtils.isEmpty(ad.httpUrl)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.httpUrl));
			// mContext may be any Context, so the new-task flag is added before starting the
			// browser activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}

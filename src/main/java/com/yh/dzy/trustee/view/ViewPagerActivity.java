/*
 * A full-screen image viewer: initData, which needs the view_pager found in initGui, reads the
 * imageList strings and the start position from the Intent and installs a PagerAdapter that
 * creates one ImageView per page on demand. Each page loads its image through
 * ImageUtils.loadImage, and a tap on any image finishes the activity.
 */
package com.yh.dzy.trustee.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.base.BaseActivity;
import com.yh.dzy.trustee.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 全屏看图：翻看 imageList 里的图片，从 position 那张开始，点一下关闭
 */
public class ViewPagerActivity extends BaseActivity {
	private ViewPager view_pager;
	private ArrayList<String> imageList;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_view_pager;
	}

	@Override
	protected void initGui() {
		view_pager = (ViewPager) findViewById(R.id.view_pager);
	}

	@Override
	protected void initAction() {
	}

	@Override
	protected void initData() {
		imageList = getIntent().getStringArrayListExtra("imageList");
		view_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The imageList extra must be present; getStringArrayListExtra returns null when
				// it is missing.
				return imageList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageUtils.loadImage(imageList.get(position), image);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view the adapter added, so only the pages ViewPager keeps near the
				// current one stay attached.
				container.removeView((View) object);
			}
		});
		// Set after the adapter is installed; ViewPager clamps a position past the list to its
		// last page, and a missing extra starts at 0.
		view_pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}

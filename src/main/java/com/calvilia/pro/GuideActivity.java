/*
 * Shows a swipeable intro of three full-screen pages and, from the last page, opens MainActivity
 * and closes itself. initUI builds one inflated page per entry of texts, colouring it from the
 * matching entry of colors, and hands the finished list of views to GuidePagerAdapter. The adapter
 * adds and removes those same view objects as the ViewPager asks, so every page is built once up
 * front.
 */
package com.calvilia.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilia.pro.utils.CkxTrans;

import java.util.ArrayList;
import java.util.List;

/** 引导页：首次启动时由欢迎页打开，翻到最后一页点"立即体验"进入主页 */
public class GuideActivity extends Activity {

	private Activity mActivity;
	private ViewPager guide_viewpager;
	// 每页的背景色和文字
	private String[] colors = {"#ef3030", "#ff8a00", "#2d9cdb"};
	/**
	 * texts sets the page count, and colors is read with the same index, so colors needs at least
	 * as many entries as texts.
	 */
	private String[] texts = {"海量好货，一站购齐", "分类清晰，搜索便捷", "安全支付，放心购物"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hrfc_activity_guide);
		mActivity = this;
		initUI();
	}

	private void initUI() {
		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < texts.length; i++) {
			// Inflated with no parent, so the view isn't attached yet; the adapter attaches it
			// when the pager instantiates that page.
			View view = getLayoutInflater().inflate(R.layout.hrfc_activity_guide_item, null);
			LinearLayout guide_item_layout = (LinearLayout) view.findViewById(R.id.guide_item_layout);
			TextView guide_item_tv = (TextView) view.findViewById(R.id.guide_item_tv);
			Button guide_item_btn = (Button) view.findViewById(R.id.guide_item_btn);
			guide_item_layout.setBackgroundColor(CkxTrans.parseToColor(colors[i]));
			guide_item_tv.setText(texts[i]);
			// Only the page at index texts.length - 1 gets a visible, clickable button; on the
			// others it keeps its layout visibility.
			if (i == texts.length - 1) {
				// 最后一页显示进入按钮
				guide_item_btn.setVisibility(View.VISIBLE);
				guide_item_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, MainActivity.class);
						startActivity(intent);
						// finish removes the guide from the back stack, so Back from MainActivity
						// does not return here.
						finish();
					}
				});
			}
			views.add(view);
		}
		guide_viewpager.setAdapter(new GuidePagerAdapter(views));
	}

	/**
	 * 引导页ViewPager适配器
	 */
	private class GuidePagerAdapter extends PagerAdapter {
		/**
		 * The page views themselves, indexed by pager position; instantiateItem returns the view
		 * as its key object.
		 */
		private List<View> mListViews;

		public GuidePagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same prebuilt view is added at child index 0 and returned, which is why
			// isViewFromObject can compare by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A page belongs to a key only when both are the same view instance.
			return arg0 == arg1;
		}
	}
}

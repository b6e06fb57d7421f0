package com.calvilia.pro.photoview.demo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilia.pro.R;
import com.calvilia.pro.imageloder.ImageLoaderManager;

import java.util.ArrayList;

/**
 * 全屏看图：左右滑动 image_urls 中的图片，从第 image_index 张开始，显示“当前/总数”和 image_content 文字。
 */
public class ImagePagerActivity extends Activity {

	private ViewPager pager;
	private TextView indicator;
	private TextView tv_content;

	private ArrayList<String> urls;
	private ImageLoaderManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_pager);

		urls = getIntent().getStringArrayListExtra("image_urls");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int index = getIntent().getIntExtra("image_index", 0);
		String content = getIntent().getStringExtra("image_content");

		manager = new ImageLoaderManager(this);

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(content == null ? "" : content);

		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		pager.setCurrentItem(index);
		showIndicator(pager.getCurrentItem());
	}

	/** 页码：当前/总数 */
	private void showIndicator(int position) {
		if (urls.size() == 0) {
			indicator.setText("");
		} else {
			indicator.setText((position + 1) + "/" + urls.size());
		}
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			manager.setViewImage(imageView, urls.get(position), R.drawable.img_default_ing,
					R.drawable.img_default_error);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

package com.cytarix.pec.common;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytarix.pec.spread.R;

import java.util.ArrayList;

/**
 * 分页显示一组 View（布局 pageview 的 ViewPager 放入 parent 中）
 */
public class PageViewController {
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ViewPager.OnPageChangeListener listener;
	private boolean showPageCount;
	private TextView pageCount;

	/**
	 * @param showPageCount 为 true 时由本类在翻页后把 "当前页/总页数" 写入 pageCount
	 */
	public PageViewController(Activity activity, ViewPager.OnPageChangeListener listener,
			LinearLayout parent, ArrayList<View> pageViews, boolean showPageCount, TextView pageCount) {
		this.listener = listener;
		this.pageViews = pageViews;
		this.showPageCount = showPageCount;
		this.pageCount = pageCount;
		View view = LayoutInflater.from(activity).inflate(R.layout.pageview, parent, false);
		parent.addView(view);
		viewPager = (ViewPager) view.findViewById(R.id.guidePages);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChange);
	}

	public void setPageViews(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
		adapter.notifyDataSetChanged();
	}

	public void SetPageViewPosition(int position) {
		viewPager.setCurrentItem(position);
	}

	private final ViewPager.OnPageChangeListener pageChange = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
			listener.onPageScrollStateChanged(state);
		}

		public void onPageScrolled(int position, float offset, int offsetPixels) {
			listener.onPageScrolled(position, offset, offsetPixels);
		}

		public void onPageSelected(int position) {
			if (showPageCount) {
				pageCount.setText((position + 1) + "/" + pageViews.size());
			}
			listener.onPageSelected(position);
		}
	};

	private final PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
}

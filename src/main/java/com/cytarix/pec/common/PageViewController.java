/*
 * Shows a caller-owned list of Views as ViewPager pages inside the pageview layout, which it
 * inflates into the given parent, and forwards page changes to the caller's listener. The list is
 * stored, not copied, and setPageViews swaps it and then refreshes the adapter.
 */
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
 * 分页显示一组 View（布局 pageview 的 ViewPager 放入 parent 中），翻页通知 listener
 */
public class PageViewController {
	private ViewPager viewPager;
	private ArrayList<View> pageViews;

	/**
	 * The only caller (ShowPicture) passes false and writes the page count into pageCount from its
	 * own listener, so the controller uses neither.
	 */
	public PageViewController(Activity activity, ViewPager.OnPageChangeListener listener,
			LinearLayout parent, ArrayList<View> pageViews, boolean showPageCount, TextView pageCount) {
		this.pageViews = pageViews;
		View view = LayoutInflater.from(activity).inflate(R.layout.pageview, parent, false);
		parent.addView(view);
		viewPager = (ViewPager) view.findViewById(R.id.guidePages);
		// adapter is set by a field initializer, so it is already built by the time the
		// constructor body runs here.
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(listener);
	}

	public void setPageViews(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
		adapter.notifyDataSetChanged();
	}

	public void SetPageViewPosition(int position) {
		viewPager.setCurrentItem(position);
	}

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
		public int getItemPosition(Object object) {
			// Pages still in the list keep their index. A page that is no longer in the list
			// yields POSITION_NONE, so the ViewPager removes it after notifyDataSetChanged.
			int index = pageViews.indexOf(object);
			return index >= 0 ? index : POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The View itself is the page key, which is why isViewFromObject tests identity;
			// addView throws if the View already has a parent.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
}

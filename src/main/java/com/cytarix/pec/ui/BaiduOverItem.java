/*
 * Map overlay whose marker taps center the map on the marker and move one shared popup view so it
 * sits over it. The popup is filled with that item's snippet and marker drawable. Taps on the
 * popup's name or new-task icon pass the customer at the same index to a TaskDelegate. geoList and
 * custList are both read by the tapped index, so entry i of each must describe the same customer
 * and match the overlay's own item i. A tap on the map itself hides the popup.
 */
package com.cytarix.pec.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.spread.R;

import java.io.Serializable;
import java.util.List;

public class BaiduOverItem extends ItemizedOverlay<OverlayItem> implements Serializable{
	private static final long serialVersionUID = 1L;
	private final MapView mapView;
	private final View mPopView;
	private final List<OverlayItem> geoList;
	private final List<CustomerEntity> custList;
	/**
	 * Stays null until setTaskDelegate is called, and popup clicks do nothing until then.
	 */
	private TaskDelegate mDelegate ; 

	
	public interface TaskDelegate {
		void handleCustData(CustomerEntity entity);
		void handleTaskData(CustomerEntity entity);
	}
	public BaiduOverItem(Context context, MapView mapView, Drawable defaultMarker,
			final View popView, List<OverlayItem> geoList,List<CustomerEntity> custList,AlertDialog.Builder builder) {
		super(defaultMarker, mapView);
		this.mapView = mapView;
		this.geoList = geoList;
		this.mPopView = popView;
		this.custList=custList;

	}
	

	public void updateOverlay() {
	}

	@Override
	public boolean removeAll() {
		return super.removeAll();
	}

	// 处理点击事件
	@Override
	public boolean onTap(GeoPoint pt, MapView mMapView) {
        // Every map tap hides the popup first and then hands the event to the base class.
        mPopView.setVisibility(View.GONE);
        return super.onTap(pt,mMapView);
    }
	public void setTaskDelegate(TaskDelegate delegate) {
		mDelegate=delegate;
	}
	// 处理item点击事件
	@Override
	protected boolean onTap(final int index){
		// Title and marker come from geoList, while the animation target comes from the overlay's
		// own getItem, so both lists must hold the same items in the same order.
		OverlayItem overlayItem = geoList.get(index);
        String title = overlayItem.getSnippet();
        Drawable drawable=overlayItem.getMarker();
        
        mapView.getController().animateTo(getItem(index).getPoint());  
        /**
         * 更新气泡栏覆盖物位置
         */
        GeoPoint pt = this.geoList.get(index).getPoint();
        // BOTTOM_CENTER pins the popup's bottom middle to the marker point, which puts the bubble
        // above it.
        MapView.LayoutParams p = new MapView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,pt, MapView.LayoutParams.BOTTOM_CENTER);
        mapView.updateViewLayout(mPopView, p);
        /**
         * 显示气泡
         */
        mPopView.setVisibility(View.VISIBLE);
        TextView tvCust=(TextView) mPopView.findViewById(R.id.tv_map_cust_name);
        ImageView checkView=(ImageView)mPopView.findViewById(R.id.quick_look);
        final ImageView newTask=(ImageView)mPopView.findViewById(R.id.newtask);
        newTask.setBackgroundDrawable(drawable);
        checkView.setVisibility(View.GONE);
        // Listeners are replaced on every tap and capture this index, so a click always refers to
        // the most recently tapped marker.
        tvCust.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDelegate!=null) {
					mDelegate.handleCustData(custList.get(index));
				}
			}
		});
        /**
         * 气泡中显示客户名字
         */
        tvCust.setText(title);
        newTask.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mDelegate!=null) {
					mDelegate.handleTaskData(custList.get(index));
				}
			}
		});
        // Returning true reports the item tap as handled.
        return true;
	}

	/**
	 * 向对覆盖物中添加对象 参数 List<OverlayItem>
	 */
	@Override
	public void addItem(List<OverlayItem> ol) {
		super.addItem(ol);
	}
	/**
	 * 是否显示气泡
	 * @param flag
	 */
	public void showPopView(boolean flag){
		if (flag==false) {
			mPopView.setVisibility(View.GONE);
		} else {
			 mPopView.setVisibility(View.VISIBLE);
		 }
	}
}

/*
 * Lets the user view or pick a map position near their current fix. onCreate lays out a
 * full-screen Baidu map with a pin icon held at screen centre, then asks LocationGetGPSImplement
 * for a fix. Its callback places the my-location overlay, centres the map on the CustPoint extra
 * or on the fix, and draws a circle around the fix. When the CanModifyLoc extra is true, dragging
 * is enabled, mapViewListener pulls the centre back if it ends over 1000 metres from the fix, and
 * confirm returns the centre to the caller through handler.
 */
package com.cytarix.pec.Customer.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.common.Utils;
import com.cytarix.pec.common.WidgetController;
import com.cytarix.pec.location.LocationGetGPSImplement;
import com.cytarix.pec.spread.R;

public class GetMapLocationActivity extends AbstractBaseActivity{
	private MapView mapView;
	private MapController mapController;
	private MyLocationOverlay myLocationOverlay = null;

	private MKPlanNode start;
	private MKPlanNode end;
	private BMapManager bMapManager;
	private GeoPoint myGeoPoint = null;
	private GeoPoint mapCenter ;
	/**
	 * Position of myLocationOverlay in the map's overlay list, recorded when it is first appended
	 * so later calls replace that slot instead of adding again.
	 */
	private int myOverlayIndex = 0;
	private RelativeLayout re_map;
	private Button cancle ,confirm;
	private RelativeLayout rellay;
	private TaskManageLogic logic;
	ImageView map_location_icon;
	private WidgetController widgetController;
	LinearLayout mapmenu;
	
	/**
	 * Raw CustPoint extra, read as a bracketed "lat,lon" pair such as "(31.23,121.47)";
	 * setLocationOverItem strips the brackets in place.
	 */
	String pointString = "";
	/**
	 * Used both as the message the confirm button posts to handler and as the result code handed
	 * back to the caller.
	 */
	public static final int Map_Location = 1;
	private boolean canModifyLoc = false;//默认不允许修改地址
	Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.get_map_location);
		bMapManager = ((GlobalApplication) this.getApplicationContext())
				.BMapManager();
		logic = new TaskManageLogic(this);
		widgetController = new WidgetController();
		mapView = (MapView) findViewById(R.id.bd_map);
		mapmenu =(LinearLayout)findViewById(R.id.mapmenu);

		mapView.onResume();
		pointString = this.getIntent().getStringExtra("CustPoint");
		canModifyLoc = this.getIntent().getBooleanExtra("CanModifyLoc", false);
		re_map = (RelativeLayout) findViewById(R.id.map);

		rellay = (RelativeLayout)findViewById(R.id.rellay);
		confirm = (Button)findViewById(R.id.confirm);
		cancle = (Button)findViewById(R.id.cancle);
		map_location_icon = (ImageView)findViewById(R.id.map_location_icon);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防重复点击
				if (Utils.isFastDoubleClick())
					return;
				// The result is built in handler.handleMessage, which ignores msg.what, so any
				// message posted there returns the current centre and closes the screen.
				handler.sendEmptyMessage(Map_Location);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防重复点击
				if (Utils.isFastDoubleClick())
					return;
				finish();
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The map centre is the point under the fixed pin icon, so it is the chosen point;
				// it goes back as integers of degrees times 1e6, e.g. 31.230400 as 31230400.
				mapCenter = mapView.getMapCenter();
				Intent intent = new Intent();
				intent.setClass(GetMapLocationActivity.this,
						NewCustomerActivity.class);
				double a = mapCenter.getLatitudeE6();
				intent.putExtra("mapCenterLat", mapCenter.getLatitudeE6());
				intent.putExtra("mapCenterLon", mapCenter.getLongitudeE6());
				setResult(Map_Location, intent);
				finish();
			}

		};

		// 将定位图标置于屏幕中心
		wm = this.getWindowManager();
		int y = widgetController.getHeight(mapmenu);
		// Centres the icon horizontally and lifts it by its full height so its bottom edge sits on
		// the screen centre; a 1080x1920 display with a 60x60 icon gives x = 540 - 30 = 510 and y
		// = 960 - 60 = 900.
		int x = wm.getDefaultDisplay().getWidth()/2-widgetController.getWidth(map_location_icon)/2;
		y = wm.getDefaultDisplay().getHeight()/2-widgetController.getHeight(map_location_icon);
		widgetController.setLayout(map_location_icon, x, y);

		mapView.setBuiltInZoomControls(true);
		mapView.setDoubleClickZooming(false);// 取消默认双击放大
		mapController = mapView.getController();
		mapController.setZoom(16); // 设置地图zoom级别
		// Dragging is possible only when the caller allowed changes; otherwise the centre stays
		// where setLocationOverItem animates it.
		mapController.setScrollGesturesEnabled(canModifyLoc);// 设置是否允许拖拽手势

		// 获取位置信息，通过监听回调获取当前的位置信息
		new LocationGetGPSImplement(GetMapLocationActivity.this,"正获取位置信息...", new LocationGetGPSImplement.OnGPSReceived() {
			@Override
			public void onGPSReceived(BDLocation location) {
				// A fix becomes start.pt in degrees times 1e6, truncated by the int cast, e.g.
				// 121.4737 gives 121473700. Without a fix, myGeoPoint falls back to the current
				// map centre and a warning dialog is shown.
				if (location != null) {
					start = new MKPlanNode();
					start.pt = new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
					setLocationOverItem(location);
					myGeoPoint = start.pt;
					mapView.refresh();
				} else {
					myGeoPoint = mapView.getMapCenter();
					AlertDialog.Builder builder = new AlertDialog.Builder(GetMapLocationActivity.this);
					builder.setTitle("    警告！");
					builder.setMessage("定位失败，请检查网络！");
					Dialog dialog1 = builder.create();
					dialog1.setCanceledOnTouchOutside(true);
					builder.setCancelable(true);
					builder.show();
				}
				/**
				 * 创建Grahpic
				 */
				GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mapView);
				mapView.getOverlays().add(graphicsOverlay);
				graphicsOverlay.removeAll();
				Graphic stude = drawCircle();
				graphicsOverlay.setData(stude);
				mapView.refresh();
			}
		});

		if(canModifyLoc){
			confirm.setVisibility(View.VISIBLE);
			// The move listener is registered only in editable mode, since only then can the user
			// drag the map.
			mapView.regMapViewListener(bMapManager, mapViewListener);
		}else{
			confirm.setVisibility(View.GONE);
		}

	}
	
	MKMapViewListener mapViewListener = new MKMapViewListener() {
		
		@Override
		public void onMapMoveFinish() {
			// Both points are turned from degrees times 1e6 back into degrees so
			// Location.distanceTo can give the distance in metres. For example, a centre about
			// 0.01 degree of latitude north of the fix is roughly 1110 m away, which is over 1000,
			// so a toast is shown and the map animates back to the fix.
			mapCenter = mapView.getMapCenter();
			Location aLocation = new Location("mapCenter");
			Location bLocation = new Location("myLocation");
			aLocation.setLatitude((double)mapCenter.getLatitudeE6() / 1E6);//纬度
			aLocation.setLongitude((double)mapCenter.getLongitudeE6() / 1E6);//经度
			float distance = 0;
			if(bLocation!=null){
				bLocation.setLatitude((double)myGeoPoint.getLatitudeE6() / 1E6);//纬度
				bLocation.setLongitude((double)myGeoPoint.getLongitudeE6() / 1E6);
				distance = aLocation.distanceTo(bLocation);
			}
			if(distance > 1000){
				Toast.makeText(GetMapLocationActivity.this, "请在1000米圆圈内取值", Toast.LENGTH_SHORT).show();
				mapController.animateTo(myGeoPoint);
			}
		}
		
		@Override
		public void onMapLoadFinish() {
			
		}
		
		@Override
		public void onMapAnimationFinish() {
			
		}
		
		@Override
		public void onGetCurrentMap(Bitmap paramBitmap) {
			
		}
		
		@Override
		public void onClickMapPoi(MapPoi paramMapPoi) {
			
		}
	};

	/**
	 * Builds the shaded circle around myGeoPoint, passing radius 1170 to setCircle and filling it
	 * with a translucent colour of alpha 80.
	 */
	public Graphic drawCircle() {
		// 创建circle实体
		Geometry circleGeometry = new Geometry();
		// 设置中心点
		circleGeometry.setCircle(myGeoPoint, 1170);
		// 设置样式
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 163;
		circleColor.green = 226;
		circleColor.blue = 197;
		circleColor.alpha = 80;
		circleSymbol.setSurface(circleColor, 1, 3);
		// 生成Graphic对象
		Graphic CircleGraphic = new Graphic(circleGeometry, circleSymbol);
		return CircleGraphic;
	}
	@Override
	protected void onResume() {
		// Each lifecycle event is forwarded to the MapView before the activity's own handling, so
		// the map pauses, resumes and is destroyed together with the screen.
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}
	
	/**
	 * Places the my-location marker at the fix, then centres the map. Its fallback paths read
	 * start.pt, so it must run after start is set, as the GPS callback does.
	 */
	public void setLocationOverItem(BDLocation location) {
		LocationData locationData = new LocationData();
		locationData.latitude = location.getLatitude();
		locationData.longitude = location.getLongitude();
		locationData.direction = 2.0f;
		myLocationOverlay = new MyLocationOverlay(mapView);
		myLocationOverlay.setData(locationData);
		// 覆盖
		if (mapView.getOverlays().contains(myLocationOverlay)) {
			mapView.getOverlays().set(myOverlayIndex, myLocationOverlay);
		}// 第一次设置
		else {
			myOverlayIndex = mapView.getOverlays().size();
			mapView.getOverlays().add(myLocationOverlay);
		}

		if(!"".equals(pointString)&& pointString != null){
		
			try {
				// For "(31.23,121.47)" the brackets are stripped to "31.23,121.47", giving
				// latitude 31230000 and longitude 121470000; a missing comma or non-numeric text
				// throws, and the map then centres on the fix.
				pointString = pointString.substring(1, pointString.length() - 1);//去掉首尾括号
				GeoPoint geo = new GeoPoint((int) (Double.valueOf(pointString.split(",")[0]) *1E6), (int) (Double.valueOf(pointString.split(",")[1]) *1E6));
				
				mapController.animateTo(geo);
				
			} catch (Exception e) {
				Log.e("布置地图覆盖物异常",e);
				mapController.animateTo(start.pt);

			}
		}else {
			// With no stored customer point, the map centres on the current fix.
			mapController.animateTo(start.pt);
		}

	}
}

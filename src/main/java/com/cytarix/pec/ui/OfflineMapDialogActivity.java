/*
 * Downloads, updates and deletes offline city maps with the Baidu map SDK in a dialog-style
 * activity. initOffLine creates an MKOfflineMap bound to RouteMapActivity.mapController and
 * listens for progress, and initView fills the local map list from getAllUpdateInfo. The user
 * first searches a city name, which stores mSearchCityID and reveals the download controls.
 * startLoadMap then starts that city and sets mMapLoading, which blocks new searches, row
 * deletions and updates until the listener reports 100 percent or the task is deleted. Activity
 * pause, resume and destroy are forwarded to the offline map object.
 */
package com.cytarix.pec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;

public class OfflineMapDialogActivity extends Activity {

	private MKOfflineMap mOffline = null;// 离线地图对象
	/**
	 * True from a successful start call until the download reaches 100 or is deleted; stopLoadMap
	 * pauses without clearing it, so a paused task still counts as in progress.
	 */
	private boolean mMapLoading = false;// 地图下载状态标记
	private ArrayList<MKOLUpdateElement> mLocalMapList = null;// 本地离线地图信息列表
	private LocalMapAdapter mLocalAdapter = null;// 本地离线地图列表适配器
	private TextView mCityNameEdit;// 城市名称编辑界面
	private String mStrCityName;// 城市名称字符串
	private ProgressBar mLoadProgress;// 离线地图下载进度条
	private TextView mProgressText;// 离线地图下载进度提示信息
	/**
	 * Set by searchCityCode or by a row's update click; start, pause, remove and the lifecycle
	 * methods all act on this id.
	 */
	int mSearchCityID;// 检索到的目标城市ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_offline_map); 
		// initOffLine must run before initView, since initView reads mOffline.
		initOffLine();
		initView();
	}

	/**
	 * 初始化离线地图所有的界面控件
	 */
	private void initView(){
		try {//初始化本地离线地图信息列表
			mLocalMapList = mOffline.getAllUpdateInfo();
		} catch (Exception e) {
			Log.e("获取已下过的离线地图信息发生异常", e);
		}
		// If getAllUpdateInfo throws or returns null, the list falls back to empty so the adapter
		// always has a list to count.
		if (mLocalMapList == null)
			mLocalMapList = new ArrayList<MKOLUpdateElement>();

		mCityNameEdit = (EditText) findViewById(R.id.searchCityName);
		mProgressText = (TextView) findViewById(R.id.progressText);

		ListView localMapListView = (ListView) findViewById(R.id.localmaplist);
		mLocalAdapter=new LocalMapAdapter();
		localMapListView.setAdapter(mLocalAdapter);
	}

	/**
	 * 初始化离线地图信息
	 */
	private void initOffLine() {
		mOffline = new MKOfflineMap();
		mOffline.init(RouteMapActivity.mapController, new MKOfflineMapListener() {

			@Override
			public void onGetOfflineMapState(int type, int state) {
				String message;
				switch (type) {
				case 0:// 下载进度更新
					MKOLUpdateElement update = mOffline.getUpdateInfo(state);
					// mLoadProgress is assigned only in showLoadPress, which startLoadMap and the
					// row update click call right after starting a download.
					mLoadProgress.setProgress(update.ratio);
					mProgressText.setText(update.ratio + "%");
					// On completion the list is refreshed, the progress and city name are cleared,
					// and both locks are released so a new search can begin.
					if (update.ratio == 100) {
						message = mStrCityName + "离线地图下载成功！";
						// A duration of 1 matches Toast.LENGTH_LONG.
						showInfoToast(message, 1);

						updateOfflineMapView();

						mLoadProgress.setProgress(0);
						mProgressText.setText("");
						mCityNameEdit.setText("");
						mStrCityName = "";

						loadStartLock(false);
						loadViewLock(false);
						mMapLoading = false;
					}
					break;
				}
			}
		});
	}

	/**
	 * 检索城市编号并判断是否是存在的
	 * @param View source
	 */
	public void searchCityCode(View source){
		// While a download runs, a new search is refused, so mSearchCityID cannot change under the
		// active task.
		if(mMapLoading){
			String message = "下载任务正在进行中，请稍后操作！";
			showInfoToast(message,Toast.LENGTH_SHORT);
		}else{
			String cityName = mCityNameEdit.getText().toString().trim();
			if(TextUtils.isEmpty(cityName)){
				String message = "请输入城市名称！";
				showInfoToast(message,Toast.LENGTH_SHORT);
				mCityNameEdit.requestFocus();
			}else{
				ArrayList<MKOLSearchRecord> records1 = null;
				try {//搜索该城市的记录
					records1 = mOffline.searchCity(cityName);
				} catch (Exception e) {
					Log.e("检索目标城市异常",e);
				}
				// Exactly one record is required: zero matches and several matches both get the
				// not-found message. For example, a name matching two cities gives records1.size()
				// == 2 and no download controls.
				if(records1 != null && records1.size() == 1){
					mStrCityName = cityName;
					mSearchCityID = records1.get(0).cityID;
					String message = "目标城市存在，请点击下载！";
					showInfoToast(message,Toast.LENGTH_SHORT);

					loadViewLock(true);//显示下载按钮和进度区域
				}else{
					String message = "没有搜索到目标城市，请核实后重新输入！";
					showInfoToast(message,Toast.LENGTH_SHORT);
					mCityNameEdit.requestFocus();
				}
			}
		}
	}
	
	/**
	 * 设置下载进度、取消下载按钮的显示与隐藏的锁定
	 * @param lock 锁定的状态
	 */
	private void loadViewLock(boolean lock){
		// Shows or hides the download button row and the progress area together.
		LinearLayout loadButtonView = (LinearLayout) findViewById(R.id.loadButtonView);
		LinearLayout loadProgressView = (LinearLayout) findViewById(R.id.loadProgressView);
		if(lock){
			loadButtonView.setVisibility(View.VISIBLE);
			loadProgressView.setVisibility(View.VISIBLE);
		}else{
			loadButtonView.setVisibility(View.GONE);
			loadProgressView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置开始下载按钮的锁定
	 * @param lock 锁定的状态
	 */
	private void loadStartLock(boolean lock){
		Button start = (Button) findViewById(R.id.startLoadMap);
		if(lock){
			start.setText("正在下载");
			start.setEnabled(false);
		}else{
			start.setText("开始下载");
			start.setEnabled(true);
		}
	}
	
	/**
	 * 开始下载离线地图
	 * @param View source 触发的View实体
	 */
	public void startLoadMap(View source){
		// Without an active network nothing is started and mMapLoading stays false.
		if(!getNetworkIsAvailable()){
			String message = "网络异常，请确认网络连接正常！";
			showInfoToast(message,Toast.LENGTH_SHORT);
		}else{
			try{
				// If start throws, the flags below are not set and the screen stays in the
				// searched state.
				mOffline.start(mSearchCityID);//开始下载
				mMapLoading = true;//下载状态为true
				loadStartLock(true);//设置开始下载按钮为正在下载状态
				String message = "开始下载离线地图. cityid: " + mSearchCityID;
				showInfoToast(message,Toast.LENGTH_SHORT);

				showLoadPress();//显示进度条
			}catch(Exception e){
				Log.e("下载离线地图异常", e);
			}
		}
	}
	
	/**
	 * 暂停下载离线地图
	 * @param View source 触发按钮
	 */
	public void stopLoadMap(View source){
		if(mMapLoading){
			try {
				// Only the start button is unlocked. mMapLoading stays true, so onResume does not
				// restart the download while the button is enabled, and searches and deletions
				// stay blocked until the task is deleted or finishes.
				mOffline.pause(mSearchCityID);//暂停下载

				loadStartLock(false);//恢复开始下载的显示

				String message = "暂停下载离线地图. cityid: "+mSearchCityID;
				showInfoToast(message,Toast.LENGTH_SHORT);
			} catch (Exception e) {
				Log.e("暂停下载离线地图异常", e);
			}
		}else{
			String message = "当前无下载任务，无法执行暂停操作！";
			showInfoToast(message,Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 删除当前在下载的离线地图
	 * @param View source 触发按钮
	 */
	public void removeLoapMap(View source){
		// During a download, deletion needs confirmation; otherwise the controls are only hidden
		// and no offline data is removed.
		if(mMapLoading){
			String title = "删除当前下载任务";
			String message = "下载任务进行中，确定要删除吗？";
			int typeFlag = 2;
			showInfoDialog(title,message,typeFlag);
		}else{
			loadStartLock(false);
			loadViewLock(false);
			String message = "下载任务已取消！";
			showInfoToast(message,Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 退出离线地图下载窗口，关闭界面
	 * @param View source 触发按钮
	 */
	public void cancelOfflineMap(View source){
		String title = "退出离线地图下载与管理";
		String message = "确定要退出吗？";
		int typeFlag = 1;
		// The confirmation text gains a warning prefix while a download runs. Confirming finishes
		// the activity, after which onPause and onDestroy pause and release the offline map.
		if(mMapLoading){
			message = "下载任务进行中，" + message;
		}
		showInfoDialog(title, message, typeFlag);
	}
	
	/**
	 * 提示用户进行的操作信息框
	 * @param title 提示框名称
	 * @param message 提示的具体信息
	 * @param typeFlag 1:推出； 2:删除下载任务
	 */
	private void showInfoDialog(String title,String message,final int typeFlag){
		// typeFlag 1 finishes the activity and 2 deletes the current task; any other value makes
		// the positive button do nothing. The negative button has no listener and only dismisses
		// the dialog.
		new AlertDialog.Builder(this).setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						switch (typeFlag) {
						case 1:
							OfflineMapDialogActivity.this.finish();
							break;
						case 2:
							deleteGoalCityOffiine();
							break;
						}
					}
				}).setNegativeButton("取消", null)
				.create().show();
	}
	
	/**
	 * 删除正在下载的离线地图信息
	 */
	private void deleteGoalCityOffiine(){
		try {
			// If remove throws, the reset below is skipped and mMapLoading stays true.
			mOffline.remove(mSearchCityID);
			String message = "删除离线地图. cityid: " + mSearchCityID;
			showInfoToast(message,Toast.LENGTH_SHORT);

			mLoadProgress.setProgress(0);
			mProgressText.setText("");
			mCityNameEdit.setText("");
			mStrCityName = "";

			// The list is refreshed before the flags are cleared, so the removed city disappears
			// from the rows.
			updateOfflineMapView();

			mMapLoading = false;
			loadStartLock(false);
			loadViewLock(false);
		} catch (Exception e) {
			Log.e("删除离线地图异常", e);
		}
	}

	/**
	 * 显示Toast信息
	 * @param message 提示信息内容
	 * @param timeLength Toast显示的时间长度 
	 */
	private void showInfoToast(String message,int timeLength){
		Toast.makeText(OfflineMapDialogActivity.this, message, timeLength).show();
	}
	
	/**
	 * 更新本地离线地图列表
	 */
	private void updateOfflineMapView(){
		// Clears and refills the same list object the adapter reads; if getAllUpdateInfo throws,
		// the list stays empty.
		mLocalMapList.clear();
		try {
			mLocalMapList.addAll(mOffline.getAllUpdateInfo());
		} catch (Exception e) {
			Log.e("更新离线地图列表信息异常", e);
		}
		if(mLocalMapList == null)
			mLocalMapList = new ArrayList<MKOLUpdateElement>();
		mLocalAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 初始化下载进度条
	 */
	private void showLoadPress(){
		mLoadProgress = (ProgressBar) findViewById(R.id.loadProgress);
		// Progress values come from update.ratio, a percentage, hence the maximum of 100.
		mLoadProgress.setMax(100);
	}

	/**
	 * 检测网络是否有效连通
	 * @return 状态值
	 */
	public Boolean getNetworkIsAvailable() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// No active network gives false; otherwise the network's availability flag is returned.
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 系统调用
	 */
	@Override
	protected void onPause() {
		try {
			// Pauses the stored city id whether or not a download is running; errors are only
			// logged so the lifecycle call continues.
			mOffline.pause(mSearchCityID);
		} catch (Exception e) {
			Log.e("暂停下载离线地图异常", e);
		}
		super.onPause();
	}

	/**
	 * 系统调用
	 */
	@Override
	protected void onResume() {
		try {
			// Restarts a running download the user has not paused when the screen comes back, the
			// counterpart of onPause.
			if (mMapLoading && !findViewById(R.id.startLoadMap).isEnabled())
				mOffline.start(mSearchCityID);
		} catch (Exception e) {
			Log.e("下载下载离线地图异常", e);
		}
		super.onResume();
	}

	/**
	 * 系统调用
	 */
	@Override
	protected void onDestroy() {
		// Releases the offline map object created in initOffLine.
		mOffline.destroy();
		super.onDestroy();
	}
	
	/**
	 * 离线地图管理列表适配器
	 */
	public class LocalMapAdapter extends BaseAdapter {

		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			return mLocalMapList.size();
		}

		@Override
		public Object getItem(int index) {
			return mLocalMapList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View contentView, ViewGroup parent) {
			final MKOLUpdateElement element = (MKOLUpdateElement) getItem(index);
			View view = contentView;
			// Rows are recycled: a new row is inflated only when no convertView is given, and its
			// ViewHolder is kept as the view's tag.
			if (view == null) {
				view = LayoutInflater.from(OfflineMapDialogActivity.this).inflate(R.layout.offline_localmap_list, null, false);
				viewHolder = new ViewHolder();
				viewHolder.remove = (Button) view.findViewById(R.id.remove);
				viewHolder.title = (TextView) view.findViewById(R.id.title);
				viewHolder.update = (TextView) view.findViewById(R.id.update);
				viewHolder.ratio = (TextView) view.findViewById(R.id.ratio);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.title.setText(element.cityName);
			viewHolder.ratio.setText(element.ratio + "%");
			
			// Listeners are bound again on every call because a recycled row would otherwise keep
			// a listener that captured another row's element. The else branch clears the listener
			// for maps that are up to date.
			if(element.update){
				viewHolder.update.setText("可更新");
				viewHolder.update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!mMapLoading){
							String message;
							try {
								mSearchCityID = element.cityID;
								if(!getNetworkIsAvailable()){
									message = "网络异常，请确认网络连接正常！";
									showInfoToast(message,Toast.LENGTH_SHORT);
								}else{
									// Updating removes the old map first, then restarts the
									// download for the same city id and shows the progress
									// controls. The list is refreshed after the removal and again
									// after the start, so the rows reflect both steps.
									mOffline.remove(mSearchCityID);//先删除该城市的离线地图
									updateOfflineMapView();

									loadViewLock(true);

									mOffline.start(mSearchCityID);
									showLoadPress();

									mMapLoading = true;
									mStrCityName = element.cityName.toString();
									mCityNameEdit.setText(mStrCityName);
									loadStartLock(true);

									updateOfflineMapView();
								}
							} catch (Exception e) {
								Log.e("更新本地离线地图异常",e);
							}
						}else{
							String message = "有下载任务进行中，更新操作请稍后！";
							showInfoToast(message,Toast.LENGTH_SHORT);
						}
					}
				});
			}else{
				viewHolder.update.setText("最新");
				viewHolder.update.setOnClickListener(null);
			}
			viewHolder.remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting any row is refused while a download runs.
					if(!mMapLoading){
						String message;
						try {
							mOffline.remove(element.cityID);
							message = element.cityName + "离线地图已删除！";
							showInfoToast(message,Toast.LENGTH_SHORT);
							updateOfflineMapView();
						} catch (Exception e) {
							Log.e("删除本地离线地图异常", e);
						}
					}else{
						String message = "有下载任务进行中，请勿删除其他地图！";
						showInfoToast(message,Toast.LENGTH_SHORT);
					}
				}
			});
			return view;
		}
		
		/**
		 * View控制的标签
		 */
		class ViewHolder {
			Button remove;
			TextView update;
			TextView ratio;
			TextView title;
		}
	}

}

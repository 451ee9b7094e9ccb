/*
 * Drives a map screen that locates the device, loads customers within a fixed radius from the
 * local task store, and draws them as labeled markers inside a shaded circle. A toggleable list
 * and a paged list let the user pick a customer. A picked customer opens a visit flow, which
 * reuses today's visit or creates a new one first. Region dropdowns filled from a SOAP service
 * start per-county customer downloads, and a sync button probes server addresses before backing up
 * and uploading. Background threads and sync tasks report back through several Handlers, which
 * share mCustList, itemIndex, the paging index and the province, city, county and countyList
 * fields.
 */
package com.cytarix.pec.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapView.LayoutParams;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.sync.SyncOperation;
import com.cytarix.framework.sync.config.ConfigSync;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.framework.sync.ws.WebAttrKV;
import com.cytarix.framework.sync.ws.WebServiceAttribute;
import com.cytarix.framework.sync.ws.WebServiceConn;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.Customer.UI.NewCustomerActivity;
import com.cytarix.pec.Customer.UI.TaskDoneListActivity;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.VisitTask.UI.VisitStepActivity;
import com.cytarix.pec.common.DataBackupTask;
import com.cytarix.pec.common.DatabaseListener;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.GetGuid;
import com.cytarix.pec.common.MessageBox;
import com.cytarix.pec.common.MultimediaUpload;
import com.cytarix.pec.common.MyAnimations;
import com.cytarix.pec.common.NetUtils;
import com.cytarix.pec.common.Settings;
import com.cytarix.pec.common.Utils;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.DeptEmpEntity;
import com.cytarix.pec.entity.OrganizationEntity;
import com.cytarix.pec.entity.TargetTypeEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.location.LocationGetGPSImplement;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.spread.R;
import com.cytarix.pec.utils.NetConnection;
import com.cytarix.pec.view.progress.CustomProgress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.ksoap2.serialization.SoapObject;

/**
 * Map activity that also handles clicks on its own buttons and acts as the delegate the customer
 * overlay calls when a marker popup asks to edit a customer or start a task.
 */
@SuppressLint("HandlerLeak")
public class RouteMapActivity extends AbstractBaseActivity implements
		OnClickListener, OnCheckedChangeListener, BaiduOverItem.TaskDelegate {

	/**
	 * Static so it can be reached outside this instance; set in onCreate and cleared to null in
	 * onDestroy.
	 */
	public static MapController mapController;
	public static final int REQUEST_CODE_MAIN_TO_CUST = 1000;
	/**
	 * Only used to turn degrees into radians in getAround.
	 */
	private static final double PI = 3.14159265;
	/**
	 * Zero-based page shown by the paged list; to_forward, to_backward and the go button move it,
	 * and a row tap adds viewCount times it to the row position. Being static, it keeps its value
	 * when the list is rebuilt.
	 */
	private static int index = 0;
	/**
	 * Rows per page of the paged list, and also the page size used by checkButton and the go
	 * button's page count.
	 */
	private static int viewCount = 10;
	private static Button btn_forWard = null;
	private static Button btn_backWard = null;
	private static TextView fstr_num1 = null;
	private static TextView fstr_num2 = null;
	private static TextView fstr_num3 = null;
	private static EditText mEdit_yeshu = null;
	private static Button btn_go = null;
	private static Button map_list2 = null;
	Dialog DownLoadCustomerBuilder;
	private ArrayAdapter<String> cityAdapter;
	private Spinner city_spinner;
	private ArrayAdapter<String> countyAdapter;
	private ArrayList<String> countyList;
	private Spinner county_spinner;
	private Context context;
	private Button data_sync;
	private ArrayList<DeptEmpEntity> deptEmpEntityList;
	private Dialog downloadBuilder;
	private EditText orzEditText;
	private Button btn_ocr;
	private Button confirm;
	private Button cancle;
	private SharedPreferences.Editor editor;
	private Button execute_check;
	private boolean areButtonsShowing;
	private ArrayList<HashMap<String, Object>> listItem;
	private Button new_customer;
	private RelativeLayout composerButtonsShowHideButton;
	private ImageView composerButtonsShowHideButtonIcon;
	private RelativeLayout composerButtonsWrapper;
	private RelativeLayout composerTextViewsWrapper;
	private LayoutAnimationController layoutAnimation;
	private CustomDlgListAdapter mCustListAdapter;
	private ListView mCustListView;
	private BaiduOverItem mCustOverlays;
	private CustomProgress mProgressDialog;
	private Dialog mapFilterDialog;
	private Drawable marker1;
	private MultimediaUpload mtu;
	TaskDetailEntity newTaskDetail;
	List<TargetTypeEntity> typeList;
	String visitID;
	private MyLocationOverlay myLocationOverlay = null;
	private int myOverlayIndex = 0;
	private GeoPoint myGeoPoint = null;
	private View popView;
	private ArrayAdapter<String> adapter0;
	private ArrayAdapter<String> provinceAdapter;
	private Spinner province_spinner;
	/**
	 * Search radius for nearby customers, passed to getAround, to the store query and to the drawn
	 * circle, so all three cover the same area.
	 */
	private final int defaultRange1 = 1000;
	private MKPlanNode start;
	private TaskManageLogic logic;
	private LoginManager loginManager;
	/**
	 * Position in mCustList of the chosen customer, or -1 when nothing is chosen; new_customer and
	 * execute_check act on a customer only once it is set.
	 */
	private int itemIndex = -1;
	/**
	 * Mode passed to NewCustomerActivity; 3 edits the chosen customer, and any other value creates
	 * one at the current location.
	 */
	private int opreaType = 2;
	private TaskDetailEntity detailEntity = null;
	private CustomerEntity customer = null;
	private ArrayList<String> saleManSpList;
	private String[] rangeArray = null;
	private String province = "";
	private String city = "";
	/**
	 * Stands for no county chosen; while county equals it, confirming downloads every county in
	 * countyList one after another.
	 */
	private String noSelect = "1";
	private String county = noSelect;

	private List<File> fileList;
	private ArrayList<CustomerEntity> mCustList;
	private MapView mapView;
	private ListView lv2;

	private RelativeLayout layout;
	private PageAdapter pa;
	/**
	 * True while a region download runs, so handlerSync uses download wording and advances the
	 * county chain instead of taking the full sync path.
	 */
	private boolean isDownLoadCust = false;
	/**
	 * Set when the customer's series equals the inspector's; startActivity and handleTaskData
	 * clear it again.
	 */
	private boolean SeriesFlag = false;
	/**
	 * Stays empty in the shown code, so the three dropdowns start with no entries until getDate's
	 * results arrive.
	 */
	private final ArrayList<String> adminList = new ArrayList<String>();
	/**
	 * Next position in ConfigSync.getIPs to probe once the current address fails; reset to 0
	 * whenever a sync starts.
	 */
	private int mTryIpCount = 0;

	/**
	 * Shared by the province, city and county dropdowns, which it tells apart by the ids 1, 2 and
	 * 3 that initAdministrationArea assigns.
	 */
	private final OnItemSelectedListener spinnerListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Fast repeated events are ignored, and without a network nothing changes, so the
			// dropdowns keep their previous state.
			if (!Utils.isFastDoubleClick()) {
				boolean isNetworkAvailable = getNetworkIsAvailable();
				if (!isNetworkAvailable) {
					Toast.makeText(RouteMapActivity.this, "网络连接异常，请检查网络！",
							Toast.LENGTH_LONG).show();
				} else {
					String key = parent.getSelectedItem().toString();
					// Position 0 is always the '-请选择-' placeholder that getDate puts first, so
					// only real choices reach the switch below.
					if (position != 0) {
						switch (parent.getId()) {
						case 1:
							province = key;
							// getDate returns at once with only the placeholder; the fetched
							// cities reach city_spinner through handle's case 8, which also hides
							// this progress.
							showProgress("城市信息加载中...");
							cityAdapter = new ArrayAdapter<String>(
									RouteMapActivity.this,
									android.R.layout.simple_spinner_item,
									getDate(2, province_spinner
											.getSelectedItem().toString(), ""));
							cityAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							city_spinner.setEnabled(true);
							break;
						case 2:
							city = key;
							showProgress("县市信息加载中...");
							// countyList keeps the returned list object, which the worker thread
							// fills; the confirm button and the download chain later read counties
							// from it by position.
							countyList = getDate(
									3,
									province_spinner.getSelectedItem()
											.toString(), city_spinner
											.getSelectedItem().toString());
							countyAdapter = new ArrayAdapter<String>(
									RouteMapActivity.this,
									android.R.layout.simple_spinner_item,
									countyList);
							countyAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							county_spinner.setEnabled(true);
							// Confirm turns on only after a city is picked; county may stay at the
							// placeholder and then means all counties.
							confirm.setEnabled(true);
							break;
						case 3:
							county = key;
							break;
						default:
							break;
						}
					} else {
						// Picking the placeholder resets the levels below it and turns confirm
						// off; at the county level it restores noSelect, meaning all counties.
						switch (parent.getId()) {
						case 1:
							city_spinner.setEnabled(false);
							city_spinner.setSelection(0);
							confirm.setEnabled(false);
							break;
						case 2:
							county_spinner.setEnabled(false);
							county_spinner.setSelection(0);
							confirm.setEnabled(false);
							break;
						case 3:
							county = noSelect;
							break;
						default:
							break;
						}
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	};
	/**
	 * Counters and text filled by the upload thread in MultimediaUploadShow and reported in its
	 * summary message.
	 */
	private int failureCount = 0;
	private int exceptionCount = 0;
	String exc = "";
	private ProgressDialog progressMediaDialog = null;
	/**
	 * Handles both paging arrows of the paged list; each move also refreshes the page labels and
	 * the arrow states.
	 */
	private final OnClickListener forwordClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				switch (v.getId()) {
				case R.id.backWord:
					to_backward();
					break;
				case R.id.forWord:
					to_forward();
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Position in countyList of the county being downloaded in an all-counties run; position 0 is
	 * the placeholder, so runs start at 1.
	 */
	private int indexCust;
	/**
	 * Runs one step of the all-counties download: msg.what is the countyList position to fetch,
	 * and handlerSync sends the next position after each result.
	 */
	private final Handler handlerCustDown = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int listSize = countyList.size();
			// A position at or past the end of countyList ends the chain without doing anything.
			if (msg.what < listSize) {
				String currentCounty = countyList.get(msg.what);
				showProgress("加载" + currentCounty + "数据,请等待....");
				isDownLoadCust = true;
				SyncInfo syncInfo = setSyncInfo();
				syncInfo.setVersionCode(new StringBuilder().append(province)
						.append(",").append(city).append(",")
						.append(currentCounty).toString());
				syncInfo.setPackageName("com.cytarix.pec.spread.cust");
				Bundle cust_bundle = new Bundle();
				cust_bundle.putBoolean("CUST_DOWNLOAD", true);
				// IS_INIT is true only for a county with no customer data stored yet, which marks
				// the sync as a first load rather than an update.
				boolean isCustExist = logic.checkCustInfoIsExist(province,
						city, currentCounty);
				if (isCustExist) {
					cust_bundle.putBoolean("IS_INIT", false);
				} else {
					cust_bundle.putBoolean("IS_INIT", true);
				}
				cust_bundle.putString("PROVINCE", province);
				cust_bundle.putString("CITY", city);
				cust_bundle.putString("COUNTY", county);
				// The second put replaces the first, so COUNTY carries the county of this step.
				cust_bundle.putString("COUNTY", currentCounty);
				SyncOperation syncOperation = new SyncOperation(getApplicationContext(), handlerSync, syncInfo, cust_bundle);
				syncOperation.execute();
			}
		}
	};
	/**
	 * Receives progress and results from every SyncOperation started with it: what 2 carries a
	 * progress text, and any other value means finished, with a SUCCESSFUL flag in the bundle.
	 */
	private final Handler handlerSync = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				String msg1 = msg.getData().getString("msg");
				showProgress(msg1);
			} else {
				dismissProgress();
				Bundle bundle = msg.getData();
				boolean retVal = bundle.getBoolean("SUCCESSFUL");
				String success = "数据同步成功!";
				String fail = "数据同步失败!";
				// The same handler serves region downloads and the full data sync, so the texts
				// follow isDownLoadCust.
				if (isDownLoadCust) {
					success = "客户资料下载成功!";
					fail = "客户资料下载失败!";
				}
				if (retVal) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							RouteMapActivity.this).setTitle("提示")
							.setMessage(success)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
											int whichButton) {
									// Pressing OK closes the region dialog and reloads nearby
									// customers so newly downloaded ones appear on the map.
									cancelCustDowanloadDialog();
									refreshBasedOnLoc();
								}
							});
					// Example for countyList ['-请选择-', A, B] with all counties chosen: after A,
					// indexCust becomes 2, which is below 3, so A is recorded and step 2 fetches
					// B. After B, indexCust is 3, equal to the size, so the dialog shows and B is
					// recorded.
					if (isDownLoadCust) {
						indexCust++;
						if (indexCust < countyList.size() && "1".equals(county)) {
							Toast.makeText(
									RouteMapActivity.this,
									new StringBuilder().append(
											countyList.get(indexCust - 1)).append(
											"客户资料下载成功").toString(),
									Toast.LENGTH_LONG).show();
							logic.addExistedCustInfo(getLoginID(), province,
									city, countyList.get(indexCust - 1));
							handlerCustDown.sendEmptyMessage(indexCust);
						} else if (indexCust == countyList.size() && "1".equals(county)) {
							alertDialog.show();
							logic.addExistedCustInfo(getLoginID(), province,
									city, countyList.get(indexCust - 1));
						} else {
							alertDialog.show();
							// A single-county download records the chosen county as stored.
							logic.addExistedCustInfo(getLoginID(), province, city, county);
						}
					} else {
						// After a successful base sync, every area already stored for this login
						// is refreshed in turn through syncCustResult, starting at the first.
						String login_id = getLoginID();
						existedList = logic.getExistedCustAllArea(login_id);
						if (existedList.size() > 0) {
							showProgress("正在同步客户资料");
							syncCustCount = 0;
							syncCustInDataSync(syncCustCount);
						} else {
							alertDialog.show();
						}
					}
				} else {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							RouteMapActivity.this)
							.setTitle("提示").setMessage(fail)
							.setPositiveButton("确定", null);
					// A failed county in an all-counties run is reported and skipped, and the
					// chain moves on to the next; it is not recorded as stored.
					if (isDownLoadCust) {
						indexCust++;
						if (indexCust < countyList.size() && "1".equals(county)) {
							Toast.makeText(
									RouteMapActivity.this,
									new StringBuilder().append(countyList.get(indexCust - 1))
											.append("客户资料下载失败").toString(),
									Toast.LENGTH_LONG).show();
							handlerCustDown.sendEmptyMessage(indexCust);
						} else {
							alertDialog.show();
						}
					} else {
						alertDialog.show();
					}
				}
				// Cleared after every completion; handlerCustDown sets it again before each
				// further step of a chain.
				isDownLoadCust = false;
			}
		}
	};

	/**
	 * Areas stored for this login, each a map with PROVINCE, CITY and COUNTY keys, walked in order
	 * by syncCustCount.
	 */
	List<Map<String, String>> existedList;
	int syncCustCount = 0;

	/**
	 * Advances the area refresh after a base sync: each success moves to the next area, and the
	 * first failure stops the walk and shows an error.
	 */
	private final Handler syncCustResult = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				String msg1 = msg.getData().getString("msg");
				showProgress(msg1);
			} else {
				Bundle bundle = msg.getData();
				boolean retVal = bundle.getBoolean("SUCCESSFUL");
				String fail = "数据同步失败!";
				if (retVal) {
					syncCustCount++;
					syncCustInDataSync(syncCustCount);
				} else {
					dismissProgress();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							RouteMapActivity.this)
							.setTitle("提示").setMessage(fail)
							.setPositiveButton("确定", null);
					alertDialog.show();
				}
			}
		}
	};

	/**
	 * Main UI-thread handler. The what codes are 1 to close progress, 2 for a toast that also
	 * closes the download dialog, 5 and 6 for upload results, 7 to 9 for dropdown data, 291 and
	 * 292 for the exit sequence, and 293 for the list animation.
	 */
	private final Handler handle = new Handler() {
		@Override
		public void handleMessage(Message m) {
			MessageBox msg = new MessageBox(RouteMapActivity.this);
			switch (m.what) {
			case 1:
				dismissProgress();
				break;
			case 2:
				showToast(m.obj.toString());
				dismissProgress();
				downloadBuilder.cancel();
				break;
			case 5:
				msg.ShowMsg(null, "系统提示", m.obj.toString(),
						MessageBox.MessageBoxButton.Button_Confirm, null);
				// Both upload outcomes close the horizontal progress dialog that
				// MultimediaUploadShow opened.
				progressMediaDialog.cancel();
				break;
			case 6:
				msg.ShowMsg(null, m.obj.toString(),
						MessageBox.MessageBoxButton.Button_Confirm, null);
				progressMediaDialog.cancel();
				break;
			case 7:
				// Cases 7, 8 and 9 install the list getDate fetched as the adapter of the
				// province, city or county dropdown; the list travels in the bundle under the key
				// mCustList.
				provinceAdapter = new ArrayAdapter<String>(
						RouteMapActivity.this, android.R.layout.simple_spinner_item, 
						(ArrayList<String>) m.getData().get("mCustList"));
				provinceAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				province_spinner.setAdapter(provinceAdapter);
				dismissProgress();
				break;
			case 8:
				cityAdapter = new ArrayAdapter<String>(RouteMapActivity.this,
						android.R.layout.simple_spinner_item,
						(ArrayList<String>) m.getData().get("mCustList"));
				cityAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city_spinner.setAdapter(cityAdapter);
				dismissProgress();
				break;
			case 9:
				countyAdapter = new ArrayAdapter<String>(RouteMapActivity.this,
						android.R.layout.simple_spinner_item,
						(ArrayList<String>) m.getData().get("mCustList"));
				countyAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				county_spinner.setAdapter(countyAdapter);
				dismissProgress();
				break;
			// Exit sequence: clear the filter, prune old stored data and media, stop the database
			// listener, then finish through 292.
			case 291:
				showProgress("数据优化中，请等待...");
				Settings.filterCustomer = null;
				clearSomeDataFromTime();
				DatabaseListener.quitProFreeListener();
				handle.sendEmptyMessage(292);
				break;
			case 292:
				dismissProgress();
				finish();
				break;
			case 293:
				// Built once and reused every time the list is shown again.
				if (layoutAnimation == null) {
					layoutAnimation = new LayoutAnimationController(
							AnimationUtils.loadAnimation(RouteMapActivity.this,
									R.anim.list_animation), 0.5f);
				}
				mCustListView.setLayoutAnimation(layoutAnimation);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Any range choice closes the dialog and reruns the nearby search.
	 */
	private final DialogInterface.OnClickListener mapFilterDialogItemListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mapFilterDialog.cancel();
				execSearch();
			}
	};

	/**
	 * Acts on the result of probing server addresses: 292 backs up and uploads, 293 reports that
	 * every address failed, and 296 probes the next address in ConfigSync.getIPs.
	 */
	private final Handler netCheckHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 292:
				dataBackup();
				uploadSyncData();
				break;
			case 293:
				dismissProgress();
				Toast.makeText(RouteMapActivity.this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
				break;
			case 296:
				// Reads the address at mTryIpCount and then advances it, so the next failure moves
				// one position further.
				String tryIP = ConfigSync.getIPs.get(mTryIpCount++);
				uploadSyncBaseOnNet(tryIP);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sets up the window, views and listeners, starts the first location fix and builds the map
	 * with its popup. Later steps depend on the views that initViews finds, and the map controller
	 * only exists once getController has run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		((GlobalApplication) this.getApplicationContext()).BMapManager();
		Global = (GlobalApplication) getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bd_map);
		context = this;
		loginManager = new LoginManager(context);
		initViews();
		composerButtonsOnClickListener();
		listViewInit();
		// settings comes from the base activity; this editor stores the last known coordinates for
		// use when locating fails later.
		editor = settings.edit();
		rangeArray = new String[] { "500米", "1000米", "2000米", "5000米", "全部" };
		// Index 2 preselects the 2000米 entry.
		mapFilterDialog = new AlertDialog.Builder(this).setTitle("请选择检索范围：")
				.setSingleChoiceItems(rangeArray, 2, mapFilterDialogItemListener)
				.create();
		// Starts locating; the callback either centers on stored coordinates or places the
		// location overlay and runs the first search.
		firstLocation();
		// 弹出气泡布局
		popView = getLayoutInflater().inflate(R.layout.map_pop_view, null);
		// The popup layout is added to the map hidden and is later handed to the customer overlay
		// in execSearch.
		LayoutParams popLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				LayoutParams.TOP_LEFT);
		logic = new TaskManageLogic(this);
		Settings.series = logic.getCheckManSeries();
		mapView = (MapView) findViewById(R.id.bd_map);
		mapView.setBuiltInZoomControls(true);
		mapView.addView(popView, popLayoutParams);
		popView.setVisibility(View.GONE);
		// 获取地图控制器
		mapController = mapView.getController();
		// 设置地图缩放级别
		mapController.setZoom(16);
		// Empties the view at child index 2, cast to ZoomControls, so its buttons do not appear.
		ZoomControls zoomControls = (ZoomControls) mapView.getChildAt(2);
		zoomControls.removeAllViews();
	}

	/**
	 * On failure shows a dialog whose OK centers the map on the saved coordinates, or on fixed
	 * defaults when none are saved. On success it stores the new coordinates and searches around
	 * them.
	 */
	private void firstLocation() {
		new LocationGetGPSImplement(this, "正获取位置信息...", new LocationGetGPSImplement.OnGPSReceived() {
				@Override
				public void onGPSReceived(BDLocation location) {
					if (location == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								RouteMapActivity.this);
						builder.setTitle("提示");
						builder.setMessage("定位失败，请检查网络...");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String x = settings.getString("Latitude", "39.915");
										String y = settings.getString("Longitude", "116.404");
										// Coordinates become integer micro-degrees, so 39.5 turns
										// into 39500000.
										myGeoPoint = new GeoPoint(
												(int) (Double.parseDouble(x) * 1e6),
												(int) (Double.parseDouble(y) * 1e6));
										mapController.setCenter(myGeoPoint);
									}
								});
						builder.create().show();
					} else {
						// start and myGeoPoint must both be set before setLocationOverItem and
						// execSearch run, because both read them.
						start = new MKPlanNode();
						start.pt = new GeoPoint(
								(int) (location.getLatitude() * 1e6),
								(int) (location.getLongitude() * 1e6));
						setLocationOverItem(location);
						myGeoPoint = start.pt;
						editor.putString("Latitude", new StringBuilder()
								.append(location.getLatitude()).toString());
						editor.putString("Longitude", new StringBuilder()
								.append(location.getLongitude()).toString());
						editor.commit();
						mapView.refresh();
						execSearch();
					}
				}
			});
	}

	/**
	 * Finds the bottom buttons and the composer menu; execute_check starts hidden until the
	 * customer list opens.
	 */
	private void initViews() {

		new_customer = (Button) findViewById(R.id.new_customer);
		new_customer.setOnClickListener(this);
		execute_check = (Button) findViewById(R.id.execute_check);
		execute_check.setVisibility(View.GONE);
		execute_check.setOnClickListener(this);

		data_sync = (Button) findViewById(R.id.data_sync);
		data_sync.setOnClickListener(this);

		mCustListView = (ListView) findViewById(R.id.cust_listview);
		map_list2 = (Button) findViewById(R.id.map_list2);
		// 初始化动画
		MyAnimations.initOffset(this);

		// 获取按钮容器和显示切换按钮
		composerButtonsWrapper = (RelativeLayout) findViewById(
				R.id.composer_buttons_wrapper);
		composerTextViewsWrapper = (RelativeLayout) findViewById(
				R.id.composer_TVs_wrapper);

		composerButtonsShowHideButton = (RelativeLayout) findViewById(
				R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = (ImageView) findViewById(
				R.id.composer_buttons_show_hide_button_icon);
	}

	/**
	 * Wires the fan-out composer menu: the toggle plays in or out animations, and children 0 to 5
	 * of the button wrapper open the customer list, relocate, show done tasks, upload photos,
	 * download region data and open offline maps.
	 */
	private void composerButtonsOnClickListener() {

		composerButtonsShowHideButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!areButtonsShowing) {
					// 显示动画
					MyAnimations.startAnimationsIn(composerButtonsWrapper, 300, 1);
					// The second startAnimation on the icon replaces the first, so the icon ends
					// the in-animation at -225 degrees.
					composerButtonsShowHideButtonIcon.startAnimation(
							MyAnimations.getRotateAnimation(0, -270, 300));
					MyAnimations.startAnimationsIn(composerTextViewsWrapper, 300, 2);
					composerButtonsShowHideButtonIcon.startAnimation(
							MyAnimations.getRotateAnimation(0, -225, 300));
				} else {
					// 隐藏动画
					MyAnimations.startAnimationsOut(composerButtonsWrapper, 300, 1);
					composerButtonsShowHideButtonIcon.startAnimation(
							MyAnimations.getRotateAnimation(-270, 0, 300));

					MyAnimations.startAnimationsOut(composerTextViewsWrapper, 300, 2);
					composerButtonsShowHideButtonIcon.startAnimation(
							MyAnimations.getRotateAnimation(-270, 0, 300));

				}
				// Flipped after the animations start, so the next tap plays the opposite set.
				areButtonsShowing = !areButtonsShowing;
			}
		});

		composerButtonsWrapper.getChildAt(0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!Utils.isFastDoubleClick()) {
					// Nothing happens before a search has loaded at least one customer.
					if (mCustList != null && mCustList.size() > 0) {
						handle.sendEmptyMessage(293);
						// execSearch resets the adapter to null after each load, so a fresh
						// adapter is built for the new list; otherwise the old one is refreshed
						// and its checked row cleared.
						if (mCustListAdapter == null) {
							mCustListAdapter = new CustomDlgListAdapter(
									RouteMapActivity.this, mCustList);
							mCustListView.setAdapter(mCustListAdapter);
						} else {
							mCustListAdapter.notifyDataSetChanged();
							mCustListView.clearChoices();
						}
						// Toggles the list. Hiding it also drops the selection and brings back
						// new_customer and data_sync; showing it reveals execute_check and hides
						// data_sync.
						if (mCustListView.getVisibility() == View.VISIBLE) {
							mCustListView.setVisibility(View.GONE);
							execute_check.setVisibility(View.GONE);
							new_customer.setVisibility(View.VISIBLE);
							new_customer.setText("修改活动点");
							opreaType = 3;
							data_sync.setVisibility(View.VISIBLE);
							itemIndex = -1;
						} else {
							mCustListView.setVisibility(View.VISIBLE);
							execute_check.setVisibility(View.VISIBLE);
							new_customer.setText("修改活动点");
							opreaType = 3;
							data_sync.setVisibility(View.GONE);
						}
						mCustListView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
								// Row positions match positions in mCustList because the adapter
								// is built from that list.
								itemIndex = position;
							}
						});
					}
				}
			}
		});

		composerButtonsWrapper.getChildAt(1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				refreshBasedOnLoc();
			}
		});

		composerButtonsWrapper.getChildAt(2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RouteMapActivity.this, TaskDoneListActivity.class);
				startActivity(intent);
			}
		});

		composerButtonsWrapper.getChildAt(3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A result of -1 means no connection; 1 is labelled WIFI and any other value GPRS.
				int net = NetConnection.getAPNType(RouteMapActivity.this);
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(RouteMapActivity.this);
				mBuilder.setTitle("提示");
				if (net == -1) {
					mBuilder.setMessage("网络连接失败，请检查网络连接。");
					mBuilder.setPositiveButton("确定", null).show();
				} else {
					mBuilder.setMessage(new StringBuilder("当前网络: ")
						.append((net == 1) ? "WIFI" : "GPRS").append(",您是否要上传照片？")
						.toString());
					mBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MultimediaUploadShow();
							}
						}).setNegativeButton("返回", null).show();
				}
			}
		});

		composerButtonsWrapper.getChildAt(4).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					initAdministrationArea();
				} catch (Exception e) {
					Log.e("下载活动点资料发生异常", e);
					Toast.makeText(RouteMapActivity.this,
							"抱歉，下载活动点资料发生异常", Toast.LENGTH_SHORT).show();
				}
			}
		});

		composerButtonsWrapper.getChildAt(5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RouteMapActivity.this, OfflineMapDialogActivity.class);
				startActivity(intent);
			}
		});

		composerButtonsShowHideButton.startAnimation(
				MyAnimations.getRotateAnimation(0, 360, 200));

	}

	/**
	 * Locates again and, on success, redraws the location overlay and reruns the search. Unlike
	 * firstLocation, it saves nothing, and on failure it leaves the map where it is.
	 */
	protected void refreshBasedOnLoc() {
		new LocationGetGPSImplement(this, "正获取位置信息...", new LocationGetGPSImplement.OnGPSReceived() {
			@Override
			public void onGPSReceived(BDLocation location) {
				if (location == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RouteMapActivity.this);
					builder.setTitle("    警告！");
					builder.setMessage("定位失败，请检查网络！");
					Dialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(true);
					builder.setCancelable(true);
					builder.show();
				} else {
					start = new MKPlanNode();
					start.pt = new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
					setLocationOverItem(location);
					myGeoPoint = start.pt;
					mapView.refresh();
					execSearch();
				}
			}
		});
	}

	/**
	 * Gunzips a byte array and decodes the result as UTF-8, reading 256-byte chunks until read
	 * returns -1.
	 */
	public static String uncompress(byte[] str) throws IOException {
		if (str == null || str.length == 0) {
			return str.toString();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(str);
		GZIPInputStream gunzip = new GZIPInputStream(in);
		byte[] buffer = new byte[256];
		int n;
		while ((n = gunzip.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		String strng = out.toString("UTF-8");
		return strng;

	}

	/**
	 * Builds the region download dialog: three dropdowns linked through spinnerListener. Province
	 * data is requested at once, and confirm is enabled only after a city is picked.
	 */
	private void initAdministrationArea() {
		boolean isNetworkAvailable = getNetworkIsAvailable();
		if (!isNetworkAvailable) {
			Toast.makeText(RouteMapActivity.this, "网络连接异常，请检查网络！",
					Toast.LENGTH_LONG).show();
		} else {
			LayoutInflater inflaterb = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View mRL = inflaterb.inflate(
					R.layout.admin_region_picker_dialog, null);
			DownLoadCustomerBuilder = new Dialog(this, R.style.my_dialog_style);
			DownLoadCustomerBuilder.setContentView(mRL);
			DownLoadCustomerBuilder.setCancelable(false);
			confirm = (Button) mRL.findViewById(R.id.confirm123);
			confirm.setEnabled(false);
			cancle = (Button) mRL.findViewById(R.id.cancle123);
			province_spinner = (Spinner) mRL.findViewById(R.id.province_spinner);
			city_spinner = (Spinner) mRL.findViewById(R.id.city_spinner);
			county_spinner = (Spinner) mRL.findViewById(R.id.county_spinner);
			provinceAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, adminList);
			provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			province_spinner.setAdapter(provinceAdapter);
			province_spinner.setSelection(0);
			// The ids 1, 2 and 3 are how spinnerListener tells the three dropdowns apart.
			province_spinner.setId(1);
			province_spinner.setOnItemSelectedListener(spinnerListener);
			cityAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, adminList);
			cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			city_spinner.setAdapter(cityAdapter);
			city_spinner.setSelection(0);
			city_spinner.setId(2);
			city_spinner.setEnabled(false);
			city_spinner.setOnItemSelectedListener(spinnerListener);
			countyAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, adminList);
			countyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			county_spinner.setAdapter(countyAdapter);
			county_spinner.setSelection(0);
			county_spinner.setId(3);
			county_spinner.setEnabled(false);
			county_spinner.setOnItemSelectedListener(spinnerListener);
			DownLoadCustomerBuilder.show();
			// Fills the province dropdown asynchronously through handle's case 7, which also hides
			// the progress shown next.
			getDate(1, "", "");
			showProgress("省份信息加载中...");
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						boolean isNetworkAvailable = getNetworkIsAvailable();
						if (!isNetworkAvailable) {
							Toast.makeText(RouteMapActivity.this, "网络连接异常，请检查网络！",
									Toast.LENGTH_LONG).show();
						} else {
							// Marks the run as a download, so handlerSync advances the county
							// chain and uses download wording.
							isDownLoadCust = true;
							showProgress("数据准备中,请等待...");
							SyncInfo syncInfo = setSyncInfo();
							syncInfo.setVersionCode(new StringBuilder().append(province)
									.append(",").append(city).append(",")
									.append(county).toString());
							syncInfo.setPackageName("com.cytarix.pec.spread.cust");
							Bundle cust_bundle = new Bundle();
							cust_bundle.putBoolean("CUST_DOWNLOAD", true);
							cust_bundle.putString("PROVINCE", province);
							cust_bundle.putString("CITY", city);
							cust_bundle.putString("COUNTY", county);
							// With all counties chosen, the run starts at countyList position 1,
							// skipping the placeholder; when the list holds only the placeholder,
							// no download starts.
							if ("1".equals(county)) {
								int listSize = countyList.size();
								if (listSize > 1) {
									indexCust = 1;
									String firstCounty = countyList.get(1);
									syncInfo.setVersionCode(new StringBuilder().append(province)
											.append(",").append(city).append(",")
											.append(firstCounty).toString());
									boolean isCustExist = logic.checkCustInfoIsExist(province,
											city, firstCounty);
									if (isCustExist) {
										cust_bundle.putBoolean("IS_INIT", false);
									} else {
										cust_bundle.putBoolean("IS_INIT", true);
									}
									cust_bundle.putString("COUNTY", firstCounty);
									SyncOperation syncOperation = new SyncOperation(getApplicationContext(), handlerSync, syncInfo, cust_bundle);
									syncOperation.execute();
								}
							} else {
								// A single county is fetched as a first load when nothing is
								// stored for it yet, and as an update otherwise.
								boolean isCustExist = logic.checkCustInfoIsExist(province, city, county);
								if (isCustExist) {
									cust_bundle.putBoolean("IS_INIT", false);
								} else {
									cust_bundle.putBoolean("IS_INIT", true);
								}
								SyncOperation syncOperation = new SyncOperation(getApplicationContext(), handlerSync, syncInfo, cust_bundle);
								syncOperation.execute();
							}
						}
					}
				}
			});
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!Utils.isFastDoubleClick()) {
						DownLoadCustomerBuilder.cancel();
					}
				}
			});
		}
	}

	/**
	 * Closes the region dialog only if it exists and is showing, so it can also be called after a
	 * plain data sync.
	 */
	private void cancelCustDowanloadDialog() {
		if (DownLoadCustomerBuilder != null && DownLoadCustomerBuilder.isShowing()) {
			DownLoadCustomerBuilder.cancel();
		}
	}

	/**
	 * Returns false when there is no active network; otherwise returns whether that network
	 * reports itself available.
	 */
	public Boolean getNetworkIsAvailable() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * Starts a SOAP query on a new thread and returns a list that at first holds only the '-请选择-'
	 * placeholder. The thread appends the fetched names and posts them to handle with what 7, 8 or
	 * 9.
	 */
	protected ArrayList<String> getDate(final int queryType, final String province,
			final String city) {
		final ArrayList<String> list = new ArrayList<String>();
		final Message message = new Message();
		list.add("-请选择-");
		ExecutorService exec = Executors.newCachedThreadPool();
		exec.execute(new Runnable() {
			@Override
			public void run() {
				WebServiceAttribute webServiceAttribute = new WebServiceAttribute();
				webServiceAttribute.setNameSpace("http://service.ws.zeroglobal.com");
				webServiceAttribute.setServiceURL("/PEC_Service/services/EMPService?wsdl");
				List<WebAttrKV> wsList = new ArrayList<WebAttrKV>();
				// queryType 1 asks for provinces, 2 for the cities of a province and 3 for the
				// counties of a province and city; each adds the employee and company codes from
				// settings.
				switch (queryType) {
				case 1:
					webServiceAttribute.setMethodName("getCustProvince");
					WebAttrKV webAttrKV = new WebAttrKV();
					webAttrKV.setKey("empCode");
					webAttrKV.setValue(settings.getString("EMP_CODE", ""));
					wsList.add(webAttrKV);
					WebAttrKV webAttrKV1 = new WebAttrKV();
					webAttrKV1.setKey("companyCode");
					webAttrKV1.setValue(settings.getString("COMPANY_CODE", ""));
					wsList.add(webAttrKV1);
					message.what = 7;
					break;
				case 2:
					webServiceAttribute.setMethodName("getCustCity");
					WebAttrKV webAttrKV2 = new WebAttrKV();
					webAttrKV2.setKey("empCode");
					webAttrKV2.setValue(settings.getString("EMP_CODE", ""));
					wsList.add(webAttrKV2);
					WebAttrKV webAttrKV3 = new WebAttrKV();
					webAttrKV3.setKey("companyCode");
					webAttrKV3.setValue(settings.getString("COMPANY_CODE", ""));
					wsList.add(webAttrKV3);
					WebAttrKV webAttrKV4 = new WebAttrKV();
					webAttrKV4.setKey("province");
					webAttrKV4.setValue(province);
					wsList.add(webAttrKV4);
					message.what = 8;
					break;
				case 3:
					webServiceAttribute.setMethodName("getCustRegional");
					WebAttrKV webAttrKV5 = new WebAttrKV();
					webAttrKV5.setKey("empCode");
					webAttrKV5.setValue(settings.getString("EMP_CODE", ""));
					wsList.add(webAttrKV5);
					WebAttrKV webAttrKV6 = new WebAttrKV();
					webAttrKV6.setKey("companyCode");
					webAttrKV6.setValue(settings.getString("COMPANY_CODE", ""));
					wsList.add(webAttrKV6);
					WebAttrKV webAttrKV7 = new WebAttrKV();
					webAttrKV7.setKey("province");
					webAttrKV7.setValue(province);
					wsList.add(webAttrKV7);
					WebAttrKV webAttrKV8 = new WebAttrKV();
					webAttrKV8.setKey("city");
					webAttrKV8.setValue(city);
					wsList.add(webAttrKV8);
					message.what = 9;
					break;
				default:
					break;
				}
				try {
					WebServiceConn wsConn = new WebServiceConn(context);
					SoapObject response = (SoapObject) wsConn.getSoapObject(
							webServiceAttribute, wsList, 1);
					// The reply's return property is a JSON array of names. Each is added after
					// the placeholder, so position n in a dropdown is entry n-1 of the reply.
					Object text = response.getProperty("return");
					JSONArray arr = new JSONArray(text.toString());
					for (int j = 0; j < arr.length(); j++) {
						String temp = (String) arr.get(j);
						list.add(temp);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("mCustList", list);
					message.setData(bundle);
					handle.sendMessage(message);
				} catch (Exception e) {
					Log.e("Exception", e);
					dismissProgress();
				}
			}
		});
		// shutdown lets the pool end once its single task finishes; it does not wait for that
		// task.
		exec.shutdown();
		return list;
	}

	/**
	 * Checks the chosen list row's series against the inspector's. A match, an empty inspector
	 * series or series 5 go straight to the visit; otherwise a warning must be confirmed first.
	 */
	public void getGps() {
		String exe_series = Settings.series;
		String cust_series = mCustList.get(itemIndex).getSeries();
		if (TextUtils.equals(cust_series, exe_series)) {
			SeriesFlag = true;
		}
		if (SeriesFlag || "".equals(exe_series) || "5".equals(exe_series)) {
			try {
				startActivity("", null);
			} catch (Exception e) {
				Log.e("进入查核任务一异常", e);
			}
		} else {
			new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("提示！").setMessage("客户体系与查核人员体系不匹配!!!")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								startActivity("", null);
							} catch (Exception e) {
								Log.e("进入查核任务一异常", e);
							}
						}
					}).show();
		}
	}

	/**
	 * Opens the visit flow for mCustList[itemIndex]. An existing visit for today gets the given
	 * coordinates; with none, a new visit is created with every target type and an order one past
	 * today's count.
	 */
	public void startActivity(String lat, String lon) {
		mCustListView.setVisibility(View.GONE);
		String VisitID = logic.checkIsHaveTodayTask(mCustList.get(itemIndex).getCustID());
		SeriesFlag = false;
		// An empty id from checkIsHaveTodayTask means this customer has no visit today.
		if (VisitID.equals("")) {
			List<TargetTypeEntity> typeList = new TaskManageLogic(this).GetTargetTypeList();
			String[] typeArray = new String[typeList.size()];
			for (int i = 0; i < typeArray.length; i++) {
				String typeName = typeList.get(i).getTargetTypeName();
				typeArray[i] = typeName;
			}
			List<TargetTypeEntity> selectedTypeList = new ArrayList<TargetTypeEntity>();
			for (TargetTypeEntity entity : typeList) {
				selectedTypeList.add(entity);
			}
			String visitID = GetGuid.GenerateGUID();
			HashMap<String, String> args = new HashMap<String, String>();
			args.put("visitSearchTimePS", GetDate.GenerateDate());
			// With four tasks already counted for today, the new visit gets order 5.
			int custOrder = logic.GetTaskCount(args) + 1;
			String status = "0";
			TaskDetailEntity obj = logic.newVisit(visitID, "0",
					mCustList.get(itemIndex), "", GetDate.GenerateDate(),
					GetDate.GenerateDate(), "", status, new StringBuilder().append(custOrder).toString(),
					selectedTypeList, lat, lon);
			if (obj != null) {
				detailEntity = logic.GetTaskDetail(visitID);
				customer = new CustomerEntity();
				// The customer passed on is rebuilt from the stored visit; only the coordinates
				// come from the list entry.
				customer.setCustID(detailEntity.get_Cust_ID());
				customer.setCustName(detailEntity.get_Cust_Name());
				customer.setCustCode(detailEntity.get_Cust_Code());
				customer.setEmpCode(detailEntity.get_Visit_Dept_Code());
				customer.setCustTypeID(detailEntity.get_Cust_Type_ID());
				customer.setLatitude(mCustList.get(itemIndex).getLatitude());
				customer.setLongitude(mCustList.get(itemIndex).getLongitude());
				Intent intent = new Intent();
				intent.putExtra("customer", customer);
				intent.putExtra("visitEntity", detailEntity);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(this, VisitStepActivity.class);
				startActivity(intent);
			} else {
				showToast("新建任务失败");
			}
			// The selection is dropped after a new visit is tried; the existing-visit branch keeps
			// it.
			itemIndex = -1;
		} else {
			detailEntity = logic.GetTaskDetail(VisitID);
			try {
				logic.updateVisitTaskGeoPoint(VisitID, lat, lon);
			} catch (Exception e) {
				Log.e("Exception", e);
			}
			customer = new CustomerEntity();
			customer.setCustID(detailEntity.get_Cust_ID());
			customer.setCustName(detailEntity.get_Cust_Name());
			customer.setCustCode(detailEntity.get_Cust_Code());
			customer.setEmpCode(detailEntity.get_Visit_Dept_Code());
			customer.setCustTypeID(detailEntity.get_Cust_Type_ID());
			customer.setLatitude(mCustList.get(itemIndex).getLatitude());
			customer.setLongitude(mCustList.get(itemIndex).getLongitude());
			Intent intent = new Intent();
			intent.putExtra("customer", customer);
			intent.putExtra("visitEntity", detailEntity);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, VisitStepActivity.class);
			context.startActivity(intent);

		}
	}

	/**
	 * Uploads every pending media file on a background thread behind a horizontal progress dialog.
	 * Files that upload are deleted, and a summary arrives through handle's case 5, or case 6 when
	 * nothing was pending.
	 */
	private void MultimediaUploadShow() {
		if (fileList != null) {
			fileList.clear();
		}
		mtu = new MultimediaUpload(this);
		fileList = mtu.getFileList();
		final int count = fileList.size();
		failureCount = 0;
		progressMediaDialog = new ProgressDialog(this);
		progressMediaDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressMediaDialog.setTitle("多媒体上传");
		progressMediaDialog.setMessage("正在上传文件，请不要取消......");
		progressMediaDialog.setMax(count);
		progressMediaDialog.setProgress(0);
		progressMediaDialog.setCancelable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int i = 0;
				for (i = 0; i < count; i++) {
					try {
						if (mtu.uploadFiles(fileList.get(i), settings.getString("COMPANY_CODE", ""),
								settings.getString("EMP_CODE", ""), Global.ws_MediaNameSpace,
								Global.ws_MediaMethodName, Global.ws_MediaTransputServiceURL)) {
							// Only successfully uploaded files are removed, so failed ones remain
							// for a later try.
							fileList.get(i).delete();
						} else {
							failureCount++;
						}
						progressMediaDialog.setProgress(i + 1);
					} catch (Exception e) {
						Log.e("Exception", e);
						failureCount++;
						exceptionCount++;
						exc += e.toString() + "|";
					}
				}
				Message message = null;
				if (count != 0) {
					// With 5 files and one failure, the summary reads 5 handled, 4 uploaded and 1
					// not uploaded.
					message = handle.obtainMessage(5, "已操作文件数:" + i + "个。\n"
							+ "文件总数:" + count + "个。\n" + "已上传:" + (count - failureCount) + "个。\n"
							+ "未上传:" + failureCount + "个。\n" + "未上传的照片请稍后继续尝试\n" + "异常个数"
							+ exceptionCount + "\n" + "异常原因" + exc);
					handle.sendMessage(message);
				} else {
					message = handle.obtainMessage(6, "没有需要上传的文件!");
					handle.sendMessage(message);
				}
			}
		}).start();
		progressMediaDialog.show();
	}

	/**
	 * Request 1 with result 1 returns an organization whose staff names refill the salesman list;
	 * result 1001 from NewCustomerActivity reloads nearby customers.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			OrganizationEntity entity = (OrganizationEntity) data
					.getSerializableExtra("name");
			orzEditText.setText(entity.getName());
			entity.getDept_code();
			if (!"".equals(orzEditText.getText().toString())) {
				saleManSpList.clear();
				saleManSpList.add("-请选择-");
				deptEmpEntityList = new ArrayList<DeptEmpEntity>();
				deptEmpEntityList = logic.GetDeptEmpList(null, entity.getDept_code());
				for (int i = 0; i < deptEmpEntityList.size(); i++) {
					saleManSpList.add(deptEmpEntityList.get(i).getEmpName());
				}
				adapter0.notifyDataSetChanged();
			}
		} else if (REQUEST_CODE_MAIN_TO_CUST == requestCode
				&& 1001 == resultCode) {
			refreshBasedOnLoc();
		}
	}

	/**
	 * Sets up the bottom paged list: the three page-number labels, the arrows, the go button and
	 * the map_list2 toggle that builds rows from mCustList.
	 */
	private void listViewInit() {
		btn_ocr = (Button) findViewById(R.id.btn_ocr);
		btn_ocr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RouteMapActivity.this,
						PersonListActivity.class);
				startActivity(intent);
			}
		});

		layout = (RelativeLayout) findViewById(R.id.relativelayout);
		lv2 = (ListView) findViewById(R.id.lv);
		map_list2 = (Button) findViewById(R.id.map_list2);
		btn_forWard = (Button) findViewById(R.id.forWord);
		btn_backWard = (Button) findViewById(R.id.backWord);
		fstr_num1 = (TextView) findViewById(R.id.fstr_num1);
		fstr_num2 = (TextView) findViewById(R.id.fstr_num2);
		fstr_num3 = (TextView) findViewById(R.id.fstr_num3);
		mEdit_yeshu = (EditText) findViewById(R.id.mEdit_yeshu);
		btn_go = (Button) findViewById(R.id.btn_go);
		btn_go.setOnClickListener(new Btn_goOnClickListener());
		btn_forWard.setOnClickListener(forwordClickListener);
		btn_backWard.setOnClickListener(forwordClickListener);
		fstr_num1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fstr_num2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fstr_num3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fstr_num1.setTextColor(Color.RED);
		map_list2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isFastDoubleClick()) {
					if (mCustList != null && mCustList.size() > 0) {
						// Rows are rebuilt from mCustList on every tap, each with an image, the
						// street and the name.
						listItem = new ArrayList<HashMap<String, Object>>();
						for (CustomerEntity customerEntity : mCustList) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("itemImage", R.drawable.map_icon);
							map.put("itemText", customerEntity.getStreet());
							map.put("itemTitle", customerEntity.getCustName());
							listItem.add(map);
						}

						// The adapter starts at the current page index, which is static and so
						// survives this rebuild.
						pa = new PageAdapter(RouteMapActivity.this, listItem, index, viewCount);
						lv2.setAdapter(pa);
						checkButton();
						layout.setVisibility(View.VISIBLE);
						if (lv2.getVisibility() == View.VISIBLE) {
							layout.setVisibility(View.GONE);
							lv2.setVisibility(View.GONE);
							execute_check.setVisibility(View.GONE);
							new_customer.setVisibility(View.VISIBLE);
							new_customer.setText("修改活动点");
							data_sync.setVisibility(View.VISIBLE);
							itemIndex = -1;
						} else {
							layout.setVisibility(View.VISIBLE);
							lv2.setVisibility(View.VISIBLE);
							execute_check.setVisibility(View.VISIBLE);
							new_customer.setText("修改活动点");
							data_sync.setVisibility(View.GONE);
						}

						lv2.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// The absolute position in mCustList is the page offset plus the
								// row; with 10 rows a page, row 3 of page 2 (index 1) maps to 13.
								itemIndex = viewCount * index + position;
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Moves one page on. At page index 1 only the highlight moves from the first label to the
	 * second; later pages renumber the labels to index, index+1 and index+2, and blank the third
	 * on the last page.
	 */
	public void to_forward() {
		index++;
		pa.setIndex(index);
		if (index == 1) {
			fstr_num2.setTextColor(Color.RED);
			fstr_num1.setTextColor(Color.BLACK);
			pa.notifyDataSetChanged();
			checkButton();
		} else {
			// Example with 25 rows: at index 2, 25 - 20 = 5 is at most 10, so this is the last
			// page and the third label is cleared.
			if (listItem.size() - index * viewCount <= viewCount) {
				pa.notifyDataSetChanged();
				fstr_num1.setText(new StringBuilder().append(index).toString());
				fstr_num2.setText(new StringBuilder().append(index+1).toString());
				fstr_num3.setText("");
				checkButton();
			} else {
				pa.notifyDataSetChanged();
				fstr_num1.setText(new StringBuilder().append(index).toString());
				fstr_num2.setText(new StringBuilder().append(index + 1).toString());
				fstr_num3.setText(new StringBuilder().append(index + 2).toString());
				checkButton();
			}
		}
	}

	/**
	 * Moves one page back; reaching index 0 moves the highlight back to the first label, and any
	 * other index renumbers all three labels.
	 */
	public void to_backward() {
		index--;
		pa.setIndex(index);
		if (index == 0) {
			pa.notifyDataSetChanged();
			fstr_num1.setTextColor(Color.RED);
			fstr_num2.setTextColor(Color.BLACK);
			checkButton();
		} else {
			pa.notifyDataSetChanged();
			fstr_num1.setText(new StringBuilder().append(index).toString());
			fstr_num2.setText(new StringBuilder().append(index + 1).toString());
			fstr_num3.setText(new StringBuilder().append(index + 2).toString());
			checkButton();
		}
	}

	/**
	 * Jumps to the page typed in the edit box after checking it against the page count; page 1,
	 * the last page and middle pages each set the labels and highlight differently.
	 */
	private class Btn_goOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (!Utils.isFastDoubleClick()) {
				String temppast = mEdit_yeshu.getText().toString().trim();
				int m;
				try {
					m = Integer.parseInt(temppast);
				} catch (NumberFormatException e) {
					// 非数字输入按无效页数处理
					m = 0;
				}
				// The page count is the row count divided by viewCount, rounded up: 25 rows give
				// 2, plus 1 for the remainder, so 3 pages.
				int l = listItem.size() / viewCount;
				if (listItem.size() % viewCount > 0) {
					l++;
				}
				// Input outside 1 to the page count, including text that is not a number and so
				// became 0, clears the box and shows a toast.
				if (m <= l && m >= 1) {
					pa.setIndex(m - 1);
					if (m == 1) {
						index = 0;
						pa.notifyDataSetChanged();
						fstr_num1.setTextColor(Color.RED);
						fstr_num2.setTextColor(Color.BLACK);
						fstr_num1.setText("1");
						fstr_num2.setText("2");
						fstr_num3.setText("3");
						mEdit_yeshu.setText("");
						checkButton();
					} else if (m == l) {
						index = m - 1;
						pa.notifyDataSetChanged();
						fstr_num1.setText(new StringBuilder().append(index).toString());
						fstr_num2.setText(new StringBuilder().append(index + 1).toString());
						fstr_num3.setText("");
						mEdit_yeshu.setText("");
						checkButton();
					} else {
						index = m - 1;
						pa.notifyDataSetChanged();
						fstr_num1.setTextColor(getResources().getColor(R.color.alpha_00));
						fstr_num2.setTextColor(Color.RED);
						fstr_num1.setText(new StringBuilder().append(index).toString());
						fstr_num2.setText(new StringBuilder().append(index + 1).toString());
						fstr_num3.setText(new StringBuilder().append(index + 2).toString());
						mEdit_yeshu.setText("");
						checkButton();
					}
				} else {
					mEdit_yeshu.setText("");
					Toast.makeText(RouteMapActivity.this, "请输入正确的页数。", Toast.LENGTH_SHORT).show();
					showToast("请输入正确的页数!");
				}
			}
		}
	}

	/**
	 * Backward is off on the first page; forward is on only while more than viewCount rows remain
	 * from the current page. With 25 rows, index 0 enables forward, index 1 enables both, and
	 * index 2 disables forward.
	 */
	private void checkButton() {
		if (index <= 0) {
			btn_backWard.setEnabled(false);
			btn_forWard.setEnabled(listItem.size() > viewCount);
		} else {
			if (listItem.size() - index * viewCount <= viewCount) {
				btn_forWard.setEnabled(false);
				btn_backWard.setEnabled(true);
			} else {
				btn_forWard.setEnabled(true);
				btn_backWard.setEnabled(true);
			}
		}
	}

	/**
	 * Puts a location overlay at the fix; start must already hold the fix, because the map is
	 * animated to start.pt.
	 */
	public void setLocationOverItem(BDLocation location) {
		LocationData data = new LocationData();
		data.latitude = location.getLatitude();
		data.longitude = location.getLongitude();
		data.direction = 2.0f;
		myLocationOverlay = new MyLocationOverlay(mapView);
		myLocationOverlay.setData(data);
		// 更新定位小蓝点
		if (mapView.getOverlays().contains(myLocationOverlay)) {
			mapView.getOverlays().set(myOverlayIndex, myLocationOverlay);
		} else {
			// The position is recorded before appending, so it is the index the new overlay ends
			// up at.
			myOverlayIndex = mapView.getOverlays().size();
			mapView.getOverlays().add(myLocationOverlay);
		}

		mapController.animateTo(start.pt);
	}

	/**
	 * Reloads nearby customers on a worker thread and builds their markers there. It then swaps
	 * the list and map overlays on the UI thread and closes the progress through handle's case 1.
	 */
	public void execSearch() {
		showProgress("数据加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Requires myGeoPoint, since getCustListBasedLoc reads it.
				final ArrayList<CustomerEntity> custList = getCustListBasedLoc();
				final List<OverlayItem> geoList = new ArrayList<OverlayItem>();
				final List<OverlayItem> markerList = new ArrayList<OverlayItem>();
				final List<CustomerEntity> entityWithLocationList = new ArrayList<CustomerEntity>();
				// 添加客户的定位坐标
				for (CustomerEntity cust : custList) {
					double longitude = cust.getLongitude(); // 经度
					double latitude = cust.getLatitude(); // 纬度
					// Micro-degree form, so a longitude of 116.25 becomes 116250000.
					GeoPoint custPoint = new GeoPoint(
							(int) (latitude * 1e6), (int) (longitude * 1e6));
					OverlayItem custItem = new OverlayItem(custPoint, null,
							cust.getCustName());
					geoList.add(custItem);
					entityWithLocationList.add(cust);
				}
				/**
				 * 汇总
				 */
				Drawable marker;
				Drawable newTaskMaker;
				final AlertDialog.Builder build = new AlertDialog.Builder(RouteMapActivity.this);
				// Each customer gets two items at the same point. Its geoList item takes the
				// new-task icon and goes to the overlay together with the customer list; item1
				// carries the labeled marker and is added to the overlay.
				for (int i = 0; i < geoList.size(); i++) {
					GeoPoint point = geoList.get(i).getPoint();
					OverlayItem item1 = new OverlayItem(point, "item1", "item1");
					// An empty store alias is shown on the marker as '推'.
					String attribute = entityWithLocationList.get(i).getStoreAlias();
					if (attribute.equals("")) {
						attribute = "推";
					}
					entityWithLocationList.get(i).getCustID().equals("08528FCE2F324082B9AF3B7C1AA22786");
					String cust_series = entityWithLocationList.get(i).getSeries();
					// Series 2 uses the _4 icons, series 1 the _3 icons, and every other value the
					// _1 icons.
					if (TextUtils.equals("2", cust_series)) {
						marker = new BitmapDrawable(getResources(), markerBitmap(attribute, R.drawable.icon_map_customer_4));
						item1.setMarker(marker);
						newTaskMaker = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.newtask4));
					} else if (TextUtils.equals("1", cust_series)) {
						marker = new BitmapDrawable(getResources(), markerBitmap(attribute, R.drawable.icon_map_customer_3));
						item1.setMarker(marker);
						newTaskMaker = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.newtask3));
					} else {
						marker = new BitmapDrawable(getResources(), markerBitmap(attribute, R.drawable.icon_map_customer_1));
						item1.setMarker(marker);
						newTaskMaker = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.newtask1));
					}
					geoList.get(i).setMarker(newTaskMaker);
					markerList.add(item1);
				}
				// The list, the overlays and the map are replaced on the UI thread, which reads
				// them; the message below is queued after this and so runs after it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCustList = custList;
						// Dropping the adapter makes the list toggle build a new one for the new
						// mCustList.
						mCustListAdapter = null;
						mCustOverlays = new BaiduOverItem(context, mapView, marker1,
								popView, geoList, entityWithLocationList, build);
						mCustOverlays.setTaskDelegate(RouteMapActivity.this);
						mCustOverlays.removeAll();
						for (int j = 0; j < markerList.size(); j++) {
							mCustOverlays.addItem(markerList.get(j));
						}
						// The overlay stack is rebuilt each time: the location overlay only once a
						// fix exists, then the customers, then the radius circle.
						mapView.getOverlays().clear();
						if (myGeoPoint != null) {
							mapView.getOverlays().add(myLocationOverlay);
						}
						mapView.getOverlays().add(mCustOverlays);
						GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mapView);
						mapView.getOverlays().add(graphicsOverlay);
						graphicsOverlay.removeAll();
						graphicsOverlay.setData(drawCircle());
						mapView.refresh();
					}
				});
				Message message = handle.obtainMessage();
				message.what = 1;
				handle.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 根据半径和当前定位点得到指定范围内的客户
	 */
	protected ArrayList<CustomerEntity> getCustListBasedLoc() {
		// The store receives the center point, the radius and the bounding box from getAround; the
		// store connection opened here is closed before returning.
		double[] locationRange;
		locationRange = getAround(myGeoPoint, defaultRange1);
		double centerLat = (double) myGeoPoint.getLatitudeE6() / 1E6;
		double centerLon = (double) myGeoPoint.getLongitudeE6() / 1E6;
		Location centerLoc = new Location("point A");
		centerLoc.setLatitude(centerLat);
		centerLoc.setLongitude(centerLon);
		TaskManageLogic mLogic = new TaskManageLogic(this);
		ArrayList<CustomerEntity> custList = mLogic.getCustList(centerLoc,
				defaultRange1, locationRange);
		mLogic.closeDB();
		return custList;
	}

	/**
	 * 根据中心点和半径得到四个方向的边界经纬度
	 * 
	 * @param center
	 * @param radius
	 * @return minLatitude最小纬度 , maxLatitude最大纬度, minLongitude最小经度,
	 *         maxLongitude最大经度
	 */
	private double[] getAround(GeoPoint center, int radius) {
		// Returns null when center is null; otherwise the array holds min latitude, min longitude,
		// max latitude and max longitude, in that order.
		double[] round = null;
		if (center != null) {
			double latitude = (double) center.getLatitudeE6() / 1E6;
			double longitude = (double) center.getLongitudeE6() / 1E6;
			// Comes to about 111,294, used as the length of one degree of latitude in the radius's
			// units.
			double degree = (24901 * 1609) / 360.0;
			double raidusMile = radius;
			double minLatitude = latitude - (raidusMile / degree);
			double maxLatitude = latitude + (raidusMile / degree);
			// Longitude degrees shrink with the cosine of latitude, so this span is wider. At
			// latitude 39.915 the cosine is about 0.767, and a radius of 1000 gives about 0.0117
			// degrees, against about 0.0090 degrees for latitude.
			double minLongitude = longitude
					- ((raidusMile / (degree * Math.cos(latitude * (PI / 180)))));
			double maxLongitude = longitude
					+ ((raidusMile / (degree * Math.cos(latitude * (PI / 180)))));
			round = new double[] { minLatitude, minLongitude, maxLatitude,
					maxLongitude };
		}
		return round;

	}

	/**
	 * Builds a customer sync for entry syncCustCount of existedList; IS_INIT is false because
	 * these areas already hold data, and results go to syncCustResult.
	 */
	private SyncOperation getSyncCustList(int syncCustCount) {
		Map<String, String> map = existedList.get(syncCustCount);
		String syncProvince = map.get("PROVINCE");
		String syncCity = map.get("CITY");
		String syncCounty = map.get("COUNTY");
		SyncInfo syncInfo = new SyncInfo();
		syncInfo.setCompanyName("pec");
		syncInfo.setEmpId(getLoginID());
		syncInfo.setPwd(getLoginPassWord());
		syncInfo.setEmpCode(getLoginID());
		syncInfo.setVersionCode(new StringBuilder().append(syncProvince)
				.append(",").append(syncCity).append(",").append(syncCounty)
				.toString());
		syncInfo.setPackageName("com.cytarix.pec.spread.cust");
		Bundle cust_bundle = new Bundle();
		cust_bundle.putBoolean("CUST_DOWNLOAD", true);
		cust_bundle.putBoolean("IS_INIT", false);
		cust_bundle.putString("PROVINCE", syncProvince);
		cust_bundle.putString("CITY", syncCity);
		cust_bundle.putString("COUNTY", syncCounty);
		SyncOperation syncOperation = new SyncOperation(
				getApplicationContext(), syncCustResult, syncInfo, cust_bundle);
		return syncOperation;
	}

	/**
	 * Draws the label in black 24-pixel text over a copy of the icon. Integer division sets the
	 * spot, so a 52 by 60 icon gets x = 52/13*5 = 20 and y = 60/15*7 = 28.
	 */
	private Bitmap markerBitmap(String type, int drawable) {//利用canvas在原图像上绘制文字
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawable);

		Bitmap newb = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),Bitmap.Config.ARGB_8888);

		Canvas canvasTmp = new Canvas(newb);

		canvasTmp.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();

		paint.setColor(Color.BLACK);

		paint.setTextSize(24);

		canvasTmp.drawBitmap(bmp, 0, 0, paint); // 画入原图片

		canvasTmp.drawText(new StringBuilder().append(type).toString(), bmp.getWidth()/13*5, bmp.getHeight()/15*7 , paint);//在图片上绘制文字

		canvasTmp.save(Canvas.ALL_SAVE_FLAG);//保存

		canvasTmp.restore();

	return newb;
	}

	/**
	 * Builds a circle of radius defaultRange1 around myGeoPoint, filled in light green with alpha
	 * 80 out of 255 so the map shows through.
	 */
	public Graphic drawCircle() {
		// 地理坐标
		Geometry circleGeometry = new Geometry();
		circleGeometry.setCircle(myGeoPoint, defaultRange1);
		// 样式
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 163;
		circleColor.green = 226;
		circleColor.blue = 197;
		circleColor.alpha = 80;
		circleSymbol.setSurface(circleColor, 1, 3);
		// 生成Graphic
		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);
		return circleGraphic;
	}

	@Override
	protected void onPause() {
		// The map view is paused and resumed together with the activity.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Coming back always resets the selection, and if the list is hidden it restores the
		// buttons for edit mode.
		if (mCustListView.getVisibility() != View.VISIBLE) {
			execute_check.setVisibility(View.GONE);
			new_customer.setVisibility(View.VISIBLE);
			new_customer.setText("修改活动点");
			opreaType = 3;
			data_sync.setVisibility(View.VISIBLE);
		}
		itemIndex = -1;
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the map and the static controller, then closes the store that logic opened.
		mapView.destroy();
		mapView = null;
		mapController = null;
		logic.closeDB();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * While the customer list is open, any key, not only back, just closes it; otherwise the first
	 * back press asks for confirmation before exiting through handle's case 291.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean jumpActivity = false;
		if (mCustListView.getVisibility() == View.VISIBLE) {
			mCustListView.setVisibility(View.GONE);
			execute_check.setVisibility(View.GONE);
			new_customer.setVisibility(View.VISIBLE);
			new_customer.setText("修改活动点");
			opreaType = 3;
			data_sync.setVisibility(View.VISIBLE);

			itemIndex = -1;
			jumpActivity = true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.MSG_002)
					.setPositiveButton(R.string.EXIT,
						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							handle.sendEmptyMessage(291);
						}
					}).setNegativeButton(R.string.CANCEL, null).show();
			jumpActivity = true;
		}
		// Back is consumed when it hides the customer list or shows the exit confirmation.
		return jumpActivity ? jumpActivity : super.onKeyDown(keyCode, event);
	}

	/**
	 * 清空一些老化的数据
	 */
	protected void clearSomeDataFromTime() {
		// Runs from the exit sequence in handle's case 291, before the activity finishes.
		logic.OnlySaveSevenData();
		clearPartMediaFile();
	}

	/**
	 * Uses the external path when storage is mounted and the internal one otherwise; nothing
	 * happens if the folder is missing.
	 */
	protected void clearPartMediaFile() {
		String mediaPath;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			mediaPath = GlobalApplication.IMAGE_UNSPECIFIED;
		} else {
			mediaPath = GlobalApplication.IMAGE_UNSPECIFIED_CHILDREN;
		}
		File mediaFile = new File(mediaPath);
		if (mediaFile.exists()) {
			deleteFile(mediaFile);
		}
	}

	/**
	 * 清理过期的媒体文件及空目录
	 * 
	 * @param file
	 */
	public void deleteFile(File file) {
		// Walks the tree. Files last changed before GetDate.ThreeBeforeNow() are deleted, and a
		// directory is deleted only when it is already empty when visited, so one emptied during
		// this pass stays until the next run.
		if (file.exists()) {
			if (file.isFile()) {
				long beforeTime = GetDate.ThreeBeforeNow();
				long nowTime = file.lastModified();
				if (nowTime < beforeTime) {
					file.delete();
				}
			} else if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				for (File f : childFile) {
					deleteFile(f);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles new_customer, execute_check and data_sync, ignoring fast repeated taps.
		if (!Utils.isFastDoubleClick()) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.new_customer:
				Intent intent = new Intent();
				// In mode 3 the button edits the chosen customer and does nothing until a row is
				// picked. Other modes create a customer and pass the location in micro-degrees
				// when it is known.
				if (opreaType == 3) {
					if (itemIndex != -1) {
						mCustListView.setVisibility(View.GONE);
						String cust_idString = mCustList.get(itemIndex).getCustID();
						intent.setClass(this, NewCustomerActivity.class);
						intent.putExtra("cust_id", cust_idString);
						intent.putExtra("opreaType", opreaType);
						startActivityForResult(intent,
								REQUEST_CODE_MAIN_TO_CUST);
					}
				} else {
					intent.setClass(this, NewCustomerActivity.class);
					if (myGeoPoint != null) {
						intent.putExtra("myLat", myGeoPoint.getLatitudeE6());
						intent.putExtra("myLon", myGeoPoint.getLongitudeE6());
					}
					intent.putExtra("opreaType", opreaType);
					startActivityForResult(intent,
							REQUEST_CODE_MAIN_TO_CUST);
				}
				break;
			case R.id.execute_check:
				if (itemIndex != -1) {
					getGps();
				} else {
					showToast("请在列表中选择有效活动点");
				}
				break;
			case R.id.data_sync:
				new AlertDialog.Builder(RouteMapActivity.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.MSG_004)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Starting a sync resets the address index and probes the
										// current address first.
										showProgress("正在执行数据同步...");
										loginManager.updatePersonErrorFlg(context);
										mTryIpCount = 0;
										uploadSyncBaseOnNet(NetUtils.getCurrentIP(RouteMapActivity.this));
									}
								}).setNegativeButton(R.string.CANCEL, null)
						.show();
				break;
			default:
				break;
			}
		}
	}

	private void dataBackup() {
		DataBackupTask dataBackup = new DataBackupTask(this);
		dataBackup.execute("backupDatabase");
	}

	private void uploadSyncData() {
		SyncInfo syncInfo = setSyncInfo();
		// Runs the base sync with results going to handlerSync, whose non-download branch then
		// refreshes every stored area.
		SyncOperation syncOperation = new SyncOperation(getApplicationContext(), handlerSync, false, syncInfo);
		syncOperation.execute();
	}

	/**
	 * Sends a test request to the address. The expected reply starts backup and upload through
	 * 292; any other reply or an error tries the next configured address through 296 while any
	 * remain, and 293 reports failure after the last. With two configured addresses, the order is
	 * the current address, then getIPs[0], then getIPs[1], then 293.
	 */
	private void uploadSyncBaseOnNet(final String ip) {
		StringBuilder netTestAddress = new StringBuilder();
		netTestAddress.append("http://").append(ip).append(NetUtils.NET_TEST_URL);
		NetUtils.sendHttpRequest(netTestAddress.toString(),
				new NetUtils.HttpCallbackListener() {
			@Override
			public void onFinish(String response) {
				if (NetUtils.FLAG_NET_WORK.equals(response)) {
					netCheckHandler.sendEmptyMessage(292);
				} else {
					if (mTryIpCount < ConfigSync.getIPs.size()) {
						netCheckHandler.sendEmptyMessage(296);
						Log.i("NetWork Test:" + ip);
					} else {
						netCheckHandler.sendEmptyMessage(293);
						Log.i("NetWork Test :All IP' NetWork Is Break !");
					}
				}
			}

			@Override
			public void onError(boolean error) {
				// onError with false sends nothing.
				if (error) {
					if (mTryIpCount < ConfigSync.getIPs.size()) {
						netCheckHandler.sendEmptyMessage(296);
						Log.i("NetWork Test:" + ip);
					} else {
						netCheckHandler.sendEmptyMessage(293);
						Log.i("NetWork Test :All IP' NetWork Is Break !");
					}
				}
			}
		});

	}

	/**
	 * Starts the sync for the area at syncCustCount, or shows success once past the last area.
	 * handlerSync checks that existedList is not empty before the first call.
	 */
	protected void syncCustInDataSync(int syncCustCount) {
		if (syncCustCount < existedList.size()) {
			SyncOperation firstCustSync = getSyncCustList(syncCustCount);
			firstCustSync.execute();
		} else {
			dismissProgress();
			String success = "数据同步成功！";
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(success).setPositiveButton("确定", null);
			alertDialog.show();
		}
	}

	/**
	 * Falls back to an empty id if reading settings fails.
	 */
	protected String getLoginID() {
		String login_id = "";
		try {
			login_id = settings.getString("USER_LOGINID", "");
		} catch (Exception e) {
			Log.e("获取登录ID异常", e);
		}
		return login_id;
	}

	/**
	 * Comes from the logged-in user held by the application object; empty if that is unavailable.
	 */
	protected String getLoginPassWord() {
		String login_pw = "";
		try {
			login_pw = Global.userInfoEntity.getUserPwd();
		} catch (Exception e) {
			Log.e("获取登录密码异常", e);
		}
		return login_pw;
	}

	/**
	 * Base sync description that uses the login id as both employee id and code; customer
	 * downloads reuse it and override the package name and the version code with the region.
	 */
	protected SyncInfo setSyncInfo() {
		SyncInfo syncInfo = new SyncInfo();
		syncInfo.setCompanyName("pec");
		syncInfo.setEmpId(getLoginID());
		syncInfo.setPwd(getLoginPassWord());
		syncInfo.setEmpCode(getLoginID());
		syncInfo.setPackageName("com.cytarix.pec.spread.base");
		return syncInfo;
	}

	/**
	 * One progress dialog is created and then reused, with only its text changing.
	 */
	private void showProgress(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = CustomProgress.createProgress(this, message, false, null);
		} else {
			mProgressDialog.setMessage(message);
		}
		mProgressDialog.show();
	}

	private void dismissProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	/**
	 * Overlay popup callback: opens the customer in mode 1 and hides the popup.
	 */
	@Override
	public void handleCustData(final CustomerEntity cust) {
		Intent intent = new Intent();
		intent.putExtra("cust_id", cust.getCustID());
		intent.putExtra("opreaType", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(context, NewCustomerActivity.class);
		startActivityForResult(intent, REQUEST_CODE_MAIN_TO_CUST);
		mCustOverlays.showPopView(false);
	}

	/**
	 * Overlay popup callback that starts a task. Each store call runs on a one-off executor while
	 * this thread waits on a latch, which keeps the steps in order: find today's visit; otherwise
	 * load target types, count today's tasks and create a visit of kind 3; then open the visit
	 * flow.
	 */
	@Override
	public void handleTaskData(final CustomerEntity cust) {
		String exe_series = Settings.series;
		String cust_series = cust.getSeries();
		if (TextUtils.equals(cust_series, exe_series)) {
			SeriesFlag = true;
		}
		// A series match, an empty inspector series or series 5 proceed at once with type 0; any
		// other series must be confirmed and then proceeds with type 1.
		if (SeriesFlag || "".equals(exe_series) || "5".equals(exe_series)) {
			SeriesFlag = false;
			mCustOverlays.showPopView(false);
			CountDownLatch countDown_B = new CountDownLatch(1);
		    ExecutorService exe_B = Executors.newCachedThreadPool();
		    exe_B.execute(new Runnable() {
				@Override
				public void run() {
					visitID = logic.checkIsHaveTodayTask(cust.getCustID());
					countDown_B.countDown();
				}
			});
		    exe_B.shutdown();
		    try {
		    	countDown_B.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// An empty id means there is no visit today, so one is created before the visit flow
			// opens.
			if (TextUtils.isEmpty(visitID)) {
				CountDownLatch countDown_C = new CountDownLatch(1);
			    ExecutorService exe_C = Executors.newCachedThreadPool();
			    exe_C.execute(new Runnable() {
					@Override
					public void run() {
						typeList = logic.GetTargetTypeList();
						countDown_C.countDown();
					}
				});
			    exe_C.shutdown();
			    try {
			    	countDown_C.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String[] typeArray = new String[typeList.size()];
				for (int i = 0; i < typeArray.length; i++) {
					String typeName = typeList.get(i).getTargetTypeName();
					typeArray[i] = typeName;
				}
				List<TargetTypeEntity> selectedTypeList = new ArrayList<TargetTypeEntity>();
				for (TargetTypeEntity entity : typeList) {
					selectedTypeList.add(entity);
				}
				visitID = GetGuid.GenerateGUID();
				HashMap<String, String> args = new HashMap<String, String>();
				args.put("visitSearchTimePS", GetDate.GenerateDate());
				final int custOrder = logic.GetTaskCount(args) + 1;
				CountDownLatch countDown_D = new CountDownLatch(1);
			    ExecutorService exe_D = Executors.newCachedThreadPool();
			    exe_D.execute(new Runnable() {
					@Override
					public void run() {
						newTaskDetail = logic.newVisit(visitID, "3", cust,
								"", GetDate.GenerateDate(),
								GetDate.GenerateDate(), "", "0",
								String.valueOf(custOrder), selectedTypeList,
								null, null);
						countDown_D.countDown();
					}
				});
			    exe_D.shutdown();
			    try {
			    	countDown_D.await();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// If creation returns null, the visit flow is not opened.
				if (newTaskDetail != null) {
					actionToVisitStep(visitID, cust, "0");
				}
			} else {
				actionToVisitStep(visitID, cust, "0");
			}
		} else {

			// The confirmed path repeats the same steps and differs only in the type passed to
			// actionToVisitStep.
			new AlertDialog.Builder(context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("提示！")
					.setMessage("客户体系与查核人员体系不匹配！")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									SeriesFlag = false;
									mCustOverlays.showPopView(false);
									CountDownLatch countDown_E = new CountDownLatch(1);
								    ExecutorService exe_E = Executors.newCachedThreadPool();
								    exe_E.execute(new Runnable() {
										@Override
										public void run() {
											visitID = logic.checkIsHaveTodayTask(cust.getCustID());
											countDown_E.countDown();
										}
									});
								    exe_E.shutdown();
								    try {
								    	countDown_E.await();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (TextUtils.isEmpty(visitID)) {
										CountDownLatch countDown_F = new CountDownLatch(1);
									    ExecutorService exe_F = Executors.newCachedThreadPool();
									    exe_F.execute(new Runnable() {
											@Override
											public void run() {
												typeList = logic.GetTargetTypeList();
												countDown_F.countDown();
											}
										});
									    exe_F.shutdown();
									    try {
									    	countDown_F.await();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										String[] typeArray = new String[typeList.size()];
										for (int i = 0; i < typeArray.length; i++) {
											String typeName = typeList.get(i).getTargetTypeName();
											typeArray[i] = typeName;
										}
										List<TargetTypeEntity> selectedTypeList = new ArrayList<TargetTypeEntity>();
										for (TargetTypeEntity entity : typeList) {
											selectedTypeList.add(entity);
										}
										visitID = GetGuid.GenerateGUID();
										HashMap<String, String> args = new HashMap<String, String>();
										args.put("visitSearchTimePS",
												GetDate.GenerateDate());
										final int custOrder = logic.GetTaskCount(args) + 1;
										CountDownLatch countDown_G = new CountDownLatch(1);
									    ExecutorService exe_G = Executors.newCachedThreadPool();
									    exe_G.execute(new Runnable() {
											@Override
											public void run() {
												newTaskDetail = logic.newVisit(
														visitID, "3", cust,
														"",
														GetDate.GenerateDate(),
														GetDate.GenerateDate(),
														"", "0",
														String.valueOf(custOrder),
														selectedTypeList, null,
														null);
												countDown_G.countDown();
											}
										});
									    exe_G.shutdown();
									    try {
									    	countDown_G.await();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										if (newTaskDetail != null) {
											actionToVisitStep(visitID, cust, "1");
										}
									} else {
										actionToVisitStep(visitID, cust, "1");
									}
								}
							}).show();
		}

	}

	/**
	 * Opens VisitStepActivity for a stored visit, rebuilding the customer from it with coordinates
	 * taken from cust; str is passed on as type.
	 */
	protected void actionToVisitStep(String visitID, CustomerEntity cust, String str) {
		detailEntity = logic.GetTaskDetail(visitID);
		customer = new CustomerEntity();
		customer.setCustID(detailEntity.get_Cust_ID());
		customer.setCustName(detailEntity.get_Cust_Name());
		customer.setCustCode(detailEntity.get_Cust_Code());
		customer.setEmpCode(detailEntity.get_Visit_Dept_Code());
		customer.setCustTypeID(detailEntity.get_Cust_Type_ID());
		customer.setLatitude(cust.getLatitude());
		customer.setLongitude(cust.getLongitude());
		Intent intent = new Intent();
		intent.putExtra("customer", customer);
		intent.putExtra("visitEntity", detailEntity);
		intent.putExtra("type", str);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(context, VisitStepActivity.class);
		context.startActivity(intent);
	}

}

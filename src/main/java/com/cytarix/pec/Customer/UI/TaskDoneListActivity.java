/*
 * Shows one page at a time of tasks for a chosen day, from two days ago to tomorrow, picked with
 * four tab buttons that set the day offset. getSelectedTaskData fetches the page and the day's
 * total on worker threads, and handle puts the page into the adapter on the main thread and
 * redraws through loadsList. Tapping a row loads that task's detail and opens VisitStepActivity.
 * For tasks whose state is neither "1" nor "2", the shop's stored coordinates and a fresh location
 * fix are checked first. Fields day, page, count and isKeyDown are shared by these paths, and each
 * full reload resets page to 1 first.
 */
package com.cytarix.pec.Customer.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.cytarix.pec.exception.WSException;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.VisitTask.UI.VisitStepActivity;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.Page;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.entity.TaskListEntity;
import com.cytarix.pec.location.LocationGetGPSImplement;
import com.cytarix.pec.spread.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements OnClickListener itself so the four day tabs all route to onClick.
 */
public class TaskDoneListActivity extends AbstractBaseActivity implements OnClickListener {
	/**
	 * 完成拜访返回dialog
	 */

	public static final int visitTask_Done_OK = 0x0001;
	/** 任务详情的Request code */
	public static final int visitTask_Detil = 0x0003;
	/** 新建任务的Request code */
	public static final int visitTask_New = 0x0004;

	/** 门店状态 */
	private static String[] statusArray = null;
	/** 门店类型 */
	private static String[] custTypeArray = null;

	private Button btn_yesterday = null;
	private Button searchButton;
	private Button cancelButton;
	private Button btn_today = null;
	private Button btn_beforeYesterday = null;
	private Button btn_tomorrow = null;
	private ListView listview = null;
	private TextView loadsMore = null;
	private TextView titleName;
	private TextView titleOther;
	/**
	 * Paging state passed to every list query. pageNo is reset to 1 by each reload and raised only
	 * by the footer's load-more click; pageSize is set to 10 in onCreate.
	 */
	private Page page = new Page();
	private ProgressDialog progressDialog = null;
	/**
	 * True while a load is running; onKeyDown swallows back presses until the handler clears it.
	 */
	private boolean isKeyDown = false;
	private EditText visitSearchTimeVS;
	private EditText visitSearchTimePS;
	private LinearLayout mLoadLayout;
	private LinearLayout mProgressLoadLayout;
	private final CustomerEntity customer = new CustomerEntity();
	private TaskDetailEntity detailEntity = null;
	private TaskManageLogic logic; // 拜访服务
	private Context context; // 本页上下文件
	private Calendar c;
	private Dialog searchBuilder;
	private Spinner custType;
	private EditText custName;
	private EditText custCode;
	private TaskListAdapter adapter;
	/** 推广时间 */
	private String date;

	/**
	 * Offset in days from today for the shown tab: -2, -1, 0 or 1. It feeds getDate for every
	 * query, and 1 stops itemClick from opening tasks.
	 */
	int day = 0;

	/** 下一个推广日只能执行明日推广任务 */
	private boolean mTomorrowClock;

	private final LinkedHashMap<String, String> custTypeMap = new LinkedHashMap<>();
	private final Spinner statusArraySp = null;
	private final LinkedHashMap<String, String> statusArrayMap = new LinkedHashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android needs the custom title feature requested before setContentView, and the title
		// layout set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tasklist);// 自己的布局文件，和没有title的一样
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);// 自定义的titile的布局文件
		titleName = (TextView) findViewById(R.id.app_title_name);
		titleOther = (TextView) findViewById(R.id.app_title_other);
		titleName.setText(R.string.his_task);
		context = this;
		logic = new TaskManageLogic(this);
		date = GetDate.GenerateDate();
		date = (Integer.parseInt(date.substring(0, 8)) - 2) + "000000";
		listview = (ListView) findViewById(R.id.TaskListView);
		btn_beforeYesterday = (Button) findViewById(R.id.btn_beforeYesterday);
		btn_today = (Button) findViewById(R.id.btn_today);
		btn_yesterday = (Button) findViewById(R.id.btn_yesterday);
		btn_tomorrow = (Button) findViewById(R.id.btn_tomorrow);

		// Today is the tab shown first, matching day = 0, so its button starts red and disabled,
		// as changeTabBySelection would leave it.
		btn_today.setBackgroundColor(Color.RED);

		btn_beforeYesterday.setOnClickListener(this);
		btn_yesterday.setOnClickListener(this);
		btn_today.setOnClickListener(this);
		btn_tomorrow.setOnClickListener(this);

		btn_today.setEnabled(false);

		try {
			// InitEvent adds the list footer before loadsList first calls setAdapter, since older
			// Android versions reject addFooterView once an adapter is set.
			InitEvent();
			page.setPageNo(1);
			page.setPageSize(10);
			if (adapter == null) {
				adapter = new TaskListAdapter(context, dm.widthPixels, true);
			}

			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(context.getResources().getString(R.string.loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			// Cancelling the dialog only dismisses it; the running load still finishes and handle
			// still fills the list.
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			progressDialog.show();
			// onResume runs after onCreate and calls getSelectedTaskData again, so starting the
			// activity issues two loads of page 1.
			getSelectedTaskData(day);
			listview.setOnItemClickListener(itemClick);
		} catch (WSException e) {
			Log.e("WSException", e);
		}
	}

	/**
	 * 事件
	 * 
	 * @throws WSException
	 */
	private void InitEvent() throws WSException {

		// Footer built from two stacked parts: a spinner row that starts hidden, and the load-more
		// label below it.
		mLoadLayout = new LinearLayout(this);
		mLoadLayout.setMinimumHeight(100);
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.VERTICAL);
		mLoadLayout.setBackgroundResource(R.drawable.listview_item_selector);

		mProgressLoadLayout = new LinearLayout(this);
		mProgressLoadLayout.setMinimumHeight(30);
		mProgressLoadLayout.setGravity(Gravity.CENTER);
		mProgressLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar mProgressBar = new ProgressBar(this);
		mProgressBar.setPadding(0, 0, 15, 0);
		mProgressLoadLayout.addView(mProgressBar, mLayoutParams);

		TextView mTipContent = new TextView(this);
		mTipContent.setText(R.string.loading);
		mProgressLoadLayout.addView(mTipContent, mLayoutParams);

		mProgressLoadLayout.setVisibility(View.GONE);
		mLoadLayout.addView(mProgressLoadLayout);
		loadsMore = new TextView(this);
		loadsMore.setText(R.string.loadsmorelabel);
		loadsMore.setTextColor(Color.BLACK);
		loadsMore.setTextSize(22.0f);
		loadsMore.setGravity(Gravity.CENTER);
		loadsMore.setHeight(100);
		mLoadLayout.addView(loadsMore, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		loadsMore.setOnClickListener(loadsMoreOnClickListener);
		// The footer sits after the task rows, so its position equals taskList.size(); itemClick's
		// bounds check ignores taps on it.
		listview.addFooterView(mLoadLayout);

	}

	private final ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private final OnClickListener loadsMoreOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Runs on the main thread. The next page is fetched synchronously and then replaces
			// the adapter's contents, so the list shows only that page, not the earlier ones.
			page.setPageNo(page.getPageNo() + 1);
			ArrayList<TaskListEntity> loadsMoreList = logic.GetAllTaskList(getDate(day) + "000000", getDate(day) + "235959",
					page);
			adapter.taskList.clear();
			adapter.taskList.addAll(loadsMoreList);
			// Passing true keeps the scroll near the end of the old list instead of jumping to the
			// top.
			loadsList(true);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private int count = 0;

	/**
	 * Shows a toast when the list is empty, writes the header count and re-sets the adapter. The
	 * flag chooses where to scroll.
	 */
	private void loadsList(boolean flag) {
		if (adapter != null) {
			if (adapter.taskList != null) {
				if (adapter.taskList.size() == 0) {
					Toast.makeText(this, "没有任务！", Toast.LENGTH_SHORT).show();
				}
				// count is written by the worker in getSelectedTaskData. After a load-more it
				// still holds the total from the last full load.
				titleOther.setText("当前任务" + adapter.taskList.size() + "条 / 共" + count + "条");
				// Read before setAdapter, so it counts the old rows plus the footer. For example,
				// 10 rows and the footer give 11, and the selection lands on row index 9.
				int selection = listview.getCount();
				listview.setAdapter(adapter);
				if (flag) {
					listview.setSelection(selection - 2);
				} else {
					listview.setSelection(0);
				}
			}
		}
	}

	private final OnItemClickListener itemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The size check skips the footer row and any tap while the list is empty.
			if (position < adapter.taskList.size() && adapter.taskList.size() > 0) {
				String taskID = adapter.taskList.get(position).get_Visit_Task_ID();

				String status = adapter.taskList.get(position).get_State();

				String strLatitude = adapter.taskList.get(position).getLatitude();
				String strLongitude = adapter.taskList.get(position).getLongitude();
				/** 结束原因 */
				String endReason = adapter.taskList.get(position).getEND_REASON();

				// Tomorrow's tasks may be viewed but not started.
				if (day != 1) {
					visitCurrentCust(taskID, strLatitude, strLongitude, status, endReason);
				} else {
					Toast.makeText(TaskDoneListActivity.this, "今日无法执行明日的推广任务！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	protected void visitCurrentCust(String taskID, String strLatitude, String strLongitude, String status, String endReason) {

		// Tasks in state "1" or "2" open straight away with their stored coordinates and skip the
		// location checks below.
		if ("2".equals(status) || "1".equals(status)) {

			enterVisitTask(taskID, strLatitude, strLongitude);

		} else {

			// Rejects missing or blank coordinates before BigDecimal parsing, which would throw on
			// them.
			if (strLongitude == null || strLatitude == null || TextUtils.isEmpty(strLongitude.trim())
					|| TextUtils.isEmpty(strLatitude.trim())) {
				Toast.makeText(TaskDoneListActivity.this, "该店未完成定位，无法执行推广任务！", Toast.LENGTH_SHORT).show();
				return;
			}

			// Rounded to six decimals with HALF_DOWN only for the validity test; for example,
			// "116.4073975" becomes 116.407397. The unrounded strings are passed on.
			double longitude = new BigDecimal(strLongitude.trim()).setScale(6, BigDecimal.ROUND_HALF_DOWN).doubleValue();
			double latitude = new BigDecimal(strLatitude.trim()).setScale(6, BigDecimal.ROUND_HALF_DOWN).doubleValue();
			// Any value below 1.01, such as "0" or "1.0", counts as having no position.
			if (longitude < 1.01 || latitude < 1.01) { // 经纬度无效
				Toast.makeText(TaskDoneListActivity.this, "该店定位坐标无效，无法执行推广任务！", Toast.LENGTH_SHORT).show();
			} else {
				checkLocationOut(taskID, strLatitude, strLongitude);
			}

		}

	}

	/**
	 * 检查定位
	 * 
	 * @param taskID
	 * @param strLatitude
	 * @param strLongitude
	 */
	private void checkLocationOut(final String taskID, final String strLatitude, final String strLongitude) {
		// The location request runs asynchronously. The callback decides what to open once a fix,
		// or null, arrives.
		new LocationGetGPSImplement(TaskDoneListActivity.this, "正获取位置信息...",
				new LocationGetGPSImplement.OnGPSReceived() {

					@Override
					public void onGPSReceived(BDLocation location) {
						if (location != null) {
							// The fix becomes B and the stored shop position becomes A; distanceTo
							// gives the distance in metres.
							Location locationB = new Location("point B");
							locationB.setLatitude(location.getLatitude());
							locationB.setLongitude(location.getLongitude());

							Location locationA = new Location("point A");
							locationA.setLatitude(Double.parseDouble(strLatitude.trim()));
							locationA.setLongitude(Double.parseDouble(strLongitude.trim()));

							float distance = locationA.distanceTo(locationB);
							// 超出一公里范围
							if (distance > 1000.0F) {

								Toast.makeText(TaskDoneListActivity.this, "采集坐标超出一公里范围，无法执行任务！", Toast.LENGTH_SHORT).show();
								// Still opens the task, but with coordinates "0" and "0" instead
								// of the shop's, so the customer passed on carries 0.0 for both.
								enterVisitTask(taskID, "0", "0");

							} else {
								enterVisitTask(taskID, strLatitude, strLongitude);
							}
						} else {
							// With no fix, only a warning is shown and no task is opened.
							AlertDialog.Builder builder = new AlertDialog.Builder(TaskDoneListActivity.this);
							builder.setTitle("    警告！");
							builder.setMessage("定位失败，请检查网络！");
							Dialog dialog = builder.create();
							dialog.setCanceledOnTouchOutside(true);
							builder.setCancelable(true);
							builder.show();
						}
					}
				});
	}

	protected void enterVisitTask(String taskID, String strLatitude, String strLongitude) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		// The detail is fetched on the main thread and supplies the customer's identity. The
		// shared customer field is overwritten on each call.
		detailEntity = logic.GetTaskDetail(taskID);

		customer.setCustName(detailEntity.get_Cust_Name());
		customer.setCustID(detailEntity.get_Cust_ID());
		customer.setCustTypeID(detailEntity.get_Cust_Type_ID());
		customer.setCustCode(detailEntity.get_Cust_Code());

		// Double.valueOf throws NumberFormatException on a non-numeric string. Callers pass either
		// the checked stored strings or "0".
		customer.setLatitude(Double.valueOf(strLatitude));
		customer.setLongitude(Double.valueOf(strLongitude));

		intent.putExtra("customer", customer);
		intent.putExtra("visitEntity", detailEntity);
		intent.putExtras(bundle);
		intent.setClass(this, VisitStepActivity.class);
		// Uses request code visitTask_Detil; onActivityResult reloads on result code
		// visitTask_Done_OK without looking at the request code.
		startActivityForResult(intent, TaskDoneListActivity.visitTask_Detil);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 triggers this reload. onResume runs afterwards and reloads page 1
		// again in either case.
		if (resultCode == TaskDoneListActivity.visitTask_Done_OK) {
			page.setPageNo(1);
			args = new HashMap<String, String>();
			args.put("visitSearchTimePS", GetDate.GenerateDate());
			if (adapter == null) {
				adapter = new TaskListAdapter(context, dm.widthPixels, true);
			}
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(context.getResources().getString(R.string.loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			progressDialog.show();
			getSelectedTaskData(day);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置明日推广按钮
	 */
	private void setTomorrowClock() {
		// Today's bounds are built as yyyyMMdd000000 and yyyyMMdd235959 from getDate(0).
		boolean isCurrentTaskCompleted = logic.isCurrentTaskCompleted(getDate(0) + "000000", getDate(0) + "235959");

		// Positive once the current time passes the value getEighteenTime returns.
		long timeAway = GetDate.getCurrentTime() - GetDate.getEighteenTime();
		/** 没有拜访完成的任务并且现在时间没到18:00则不能查看明日的任务 */
		if (isCurrentTaskCompleted || timeAway > 0) {
			// The tomorrow tab is enabled when today's tasks are complete or the time check has
			// passed. changeTabBySelection reads mTomorrowClock to redo this on each tab change.
			mTomorrowClock = true;
			btn_tomorrow.setEnabled(true);
		} else {
			btn_tomorrow.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		// 每次执行onResume方法时，判断下一个是否是明日推广日，然后动态的设置明日推广日按钮
		setTomorrowClock();
		// Each return to the activity recomputes the tomorrow tab and reloads page 1 of the
		// current day, which picks up changes made in VisitStepActivity. No progress dialog is
		// shown for this load.
		page.setPageNo(1);
		getSelectedTaskData(day);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// While a load runs, back is consumed and nothing happens.
			if (isKeyDown) {
				return true;
			} else {
				// Otherwise the activity finishes, and the event still goes on to the superclass.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void releaseResources() {
		// Releases the adapter first, then drops the references held by the activity.
		adapter.releaseResources();
		adapter = null;
		args = null;
		logic = null;
		listview = null;
		loadsMore = null;
		page = null;
		mProgressLoadLayout = null;
		mLoadLayout = null;
		context = null;
		titleName = null;
		titleOther = null;
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	@Override
	public void onClick(View view) {
		// Any tab change starts again from the first page.
		page.setPageNo(1);
		switch (view.getId()) {
		case R.id.btn_today:
			day = 0;
			break;
		case R.id.btn_yesterday:
			day = -1;
			break;
		case R.id.btn_beforeYesterday:
			day = -2;
			break;
		case R.id.btn_tomorrow:
			day = 1;
			break;
		default:
			break;
		}
		changeTabBySelection(day);
		// Reuses the dialog built in onCreate or, after a returned visit, the one built in
		// onActivityResult.
		progressDialog.show();
		getSelectedTaskData(day);
	}

	private Map<String, String> args = null;

	/**
	 * Loads one page of tasks for the chosen day on a worker thread and the day's total on
	 * another. The list worker waits on the latch until both finish before posting, so count is
	 * already set when the handler later runs loadsList. Back presses are swallowed until the handler clears
	 * isKeyDown.
	 */
	private void getSelectedTaskData(final int selectDay) {
		isKeyDown = true;
		// Two counts, one from each worker; the list worker waits until both have counted down.
		final CountDownLatch countLatch = new CountDownLatch(2);
		// A new pool is created on each call. shutdown lets its threads end after both tasks
		// finish and does not cancel them.
		ExecutorService exec = Executors.newCachedThreadPool();
		exec.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<TaskListEntity> list = null;
				try {
					// On failure list stays null and null is still posted, so the handler always
					// runs and clears isKeyDown.
					list = logic.GetAllTaskList(getDate(selectDay) + "000000", getDate(selectDay) + "235959", page);
				} catch (Exception e) {
					Log.e("获取任务列表异常", e);
				} finally {
					countLatch.countDown();
					try {
						countLatch.await();
					} catch (InterruptedException e) {
						Log.e("变换数据线程异常", e);
					}
					Message message = handle.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", list);
					message.setData(bundle);
					handle.sendMessage(message);
				}
			}
		});
		exec.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// If this call fails, count keeps its previous value.
					count = logic.GetAllTaskCountByDay(getDate(selectDay) + "000000", getDate(selectDay) + "235959");
				} catch (Exception e) {
					Log.e("获取任务总数异常", e);
				} finally {
					countLatch.countDown();
				}
			}
		});
		exec.shutdown();
	}

	/***************************************************
	 * function: 选择日期Tab变化效果
	 * 
	 * @param selectDay
	 * 
	 **************************************************/
	private void changeTabBySelection(int selectDay) {
		// Resets every tab to white and enabled, then marks the selected one.
		btn_beforeYesterday.setEnabled(true);
		btn_beforeYesterday.setBackgroundColor(Color.WHITE);
		btn_yesterday.setEnabled(true);
		btn_yesterday.setBackgroundColor(Color.WHITE);
		btn_today.setEnabled(true);
		btn_today.setBackgroundColor(Color.WHITE);
		btn_tomorrow.setBackgroundColor(Color.WHITE);
		// Tomorrow's availability comes from the last setTomorrowClock result.
		if (mTomorrowClock) {

			btn_tomorrow.setEnabled(true);
		} else {

			btn_tomorrow.setEnabled(false);
		}
		// The selected tab turns red and is disabled, so it can't be clicked again.
		switch (selectDay) {
		case -2:
			btn_beforeYesterday.setEnabled(false);
			btn_beforeYesterday.setBackgroundColor(Color.RED);
			break;
		case -1:
			btn_yesterday.setEnabled(false);
			btn_yesterday.setBackgroundColor(Color.RED);
			break;
		case 0:
			btn_today.setEnabled(false);
			btn_today.setBackgroundColor(Color.RED);
			break;
		case 1:
			btn_tomorrow.setEnabled(false);
			btn_tomorrow.setBackgroundColor(Color.RED);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			Bundle bundle = msg.getData();
			// Replaces the adapter's list with the posted page. A failed fetch posts null, which
			// loadsList then skips.
			adapter.taskList = (ArrayList<TaskListEntity>) bundle.getSerializable("list");
			adapter.notifyDataSetChanged();
			loadsList(false);
			// Back presses are allowed again only after the list is drawn.
			isKeyDown = false;
		}
	};

	/***************************************************
	 * function: 今日拜访 || 明日拜访
	 * 
	 **************************************************/
	@SuppressLint("SimpleDateFormat")
	public String getDate(int day) {
		Date date = new Date();
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		// Calendar field 5 is Calendar.DATE, so this shifts by whole days and rolls over month and
		// year ends.
		gc.add(5, day);
		date = gc.getTime();
		// Callers append 000000 and 235959 to bound the whole day; for example, getDate(-1) +
		// "000000" is the start of yesterday.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String dateString = formatter.format(date);
		return dateString;
	}

	private final String STATE_TRADE = "正常开展";
	private final String CANCLE_TRADE = "活动取消";
}

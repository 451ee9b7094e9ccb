/*
 * Creates, shows and edits a sale-point customer record, and uses TaskManageLogic for every
 * database read and write. onCreate builds the widgets and listeners. opreaView then either loads
 * a stored customer by the intent's cust_id for view mode (1) or edit mode (3), or leaves an empty
 * form for a new entry (2). Typing an activity-point code looks up matching codes, and a code of
 * exactly 11 characters unlocks the rest of the form; typing a sale-point name runs Baidu nearby
 * POI searches, and a picked result fills name, address, coordinate and, through reverse
 * geocoding, the region. Spinner choices go into customerEntity at once, while text fields are
 * copied into it only at save time. Saving validates on a worker thread, confirms through a
 * Handler on the UI thread, then writes the deputy table before the main table.
 */
package com.cytarix.pec.Customer.UI;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.GlobalApplication;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.GetGuid;
import com.cytarix.pec.common.MyListView;
import com.cytarix.pec.common.TaskCameraActivity;
import com.cytarix.pec.common.Utils;
import com.cytarix.pec.entity.BehaveAreaEntity;
import com.cytarix.pec.entity.BehavePointEntity;
import com.cytarix.pec.entity.BehaveTypeEntity;
import com.cytarix.pec.entity.CustomerEntity;
import com.cytarix.pec.entity.TaskDetailEntity;
import com.cytarix.pec.spread.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Save and Cancel buttons also act as the mode switch: the click handlers compare their labels
 * (BtSave, BtEdit, BtCancle, BtHistory) to decide what a press does, so changing a label string
 * changes behaviour. opreaType tracks the same mode as an int, and saveNewCustomer overwrites it
 * while saving.
 */
public class NewCustomerActivity extends AbstractBaseActivity {

    /**
     * Request code for GetMapLocationActivity; onActivityResult reads the returned map centre only
     * for this code.
     */
    public static final int Map_Location = 2;
    public static final String PHOTO_NAME_DOOR = "door";
    public static final String PHOTO_NAME_POP = "pop";
    /**
     * Result code handed back to the starting activity after a successful save, just before
     * finish().
     */
    public static final int RESULT_CODE_SAVE_CUST = 1001;
    public static final String TEMP_PHOTO_NAME_DOOR = "temp_door";
    public static final String TEMP_PHOTO_NAME_POP = "temp_pop";

    /**
     * Receives spinner keys as soon as a selection is made and all text values at save time. It is
     * the object written to the database, separate from updateCustomerEntity, which holds the
     * loaded record.
     */
    private CustomerEntity customerEntity;
    LinearLayout ll_parent;
    private EditText CustomerCode;
    private EditText SalePointName;
    private EditText CustomerAddr;
    private EditText mEditSalesTea;
    private EditText mEditSalesJuice;
    private EditText mEditSalesMilkTea;
    private EditText mEditSalesCoffee;
    private EditText mEditSalesRamen;
    private EditText mEditVisitorFlow;
    private EditText mEditDependCode;
    private EditText AdministrationArea;
    private EditText SalePointCoordinate;
    private Button saveButton;
    private Button cancleButton;
    private Button updateViewButton;
    private ScrollView customer_sv;
    private MyListView lv_sale_point_name;
    private ImageView mapLocation;
    ProgressDialog progressDialog;

    /**
     * Start point for nearby POI searches, built from the intent's microdegree extras; stays null
     * when either extra is 0 or absent.
     */
    private GeoPoint myGeoPoint = null;
    private SimpleAdapter lv_adapter;
    /**
     * Display rows, each with one "name" key, for the POI suggestion list. Kept index-aligned with
     * MKPoiInfoList so the position of a clicked row picks the matching POI.
     */
    private final List<Map<String, Object>> list = new ArrayList<>();

    private Spinner province_spinner;
    private Spinner city_spinner;
    private Spinner county_spinner;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> contryAdapter;
    /**
     * Screen mode: 1 shows a stored record read-only, 2 is a new entry, 3 edits a stored record.
     * saveNewCustomer resets it to 2 or 4 depending on whether the typed code already exists.
     */
    private int opreaType;
    /**
     * Id of the stored customer; updateViewBtnEnable and opreaView both fill it from the intent
     * extra "cust_id".
     */
    String cust_id = "";

    TableRow tr_access_nature;
    private TaskManageLogic logic;
    private TaskDetailEntity detailEntity;

    private final ArrayList<MKPoiInfo> MKPoiInfoList = new ArrayList<>();
    private BMapManager bMapManager;

    private MKSearch mkSearch;

    /**
     * Button labels. Click handlers compare button text to these exact strings, spaces included,
     * so changing one changes which branch a press takes.
     */
    private final String BtSave = "保    存";
    private final String BtEdit = "编    辑";
    private final String BtCancle = "取    消";
    private final String BtHistory = "历史记录";
    private boolean isClearSalePointCode = true;// 改变内容,判定是否要调用动态获取客户资料的class
    /**
     * Result of the last checkRequiredInput run on the save thread; true means the confirm dialog
     * was requested.
     */
    private boolean isSaveDialogShow = true;

    boolean cameraFlag = true;
    private double salePointLat;  // 新建的SalePoint的纬度
    private double salePointLon;

    private SimpleAdapter custListAdapter;// 活动点代号列表的adapter
    private final List<Map<String, Object>> salePointCodeList = new ArrayList<>();// 调用查询接口后数据放到该list
    private TextView titleName;
    /**
     * Record loaded from the database in modes 1 and 3, or picked from the code suggestion list.
     * Cancel restores the form from it, and the update branches of saveNewCustomer take its
     * CustID.
     */
    private CustomerEntity updateCustomerEntity;

    /**
     * 行政区域 选择
     */
    private List<String> mProvinceList;
    /**
     * Scratch list of region names. The touch handler and spinnerListener reuse it to find the
     * spinner index that matches one part of the current "province-city-county" text.
     */
    private ArrayList<String> adminList;
    /**
     * 系列
     */
    private RadioGroup mRadioGroupSeries;
    private RadioButton mRadioSeriesDrink;
    private RadioButton mRadioSeriesFood;
    /**
     * 行为类型
     */
    private Spinner mSpinnerBehaveType;
    private ArrayAdapter<BehaveTypeEntity> mAdapterBehaveType;
    /**
     * These three lists back the spinner adapters directly. They are refilled in place (clear,
     * then addAll) rather than replaced, because a new list object would never reach the adapter.
     */
    private final List<BehavePointEntity> mListBehavePoint = new ArrayList<>();
    private final List<BehaveTypeEntity> mListBehaveType = new ArrayList<>();
    private final List<BehaveAreaEntity> mListBehaveArea = new ArrayList<>();
    /**
     * 销售行为位置
     */
    private Spinner mSpinnerBehavePosition;
    private ArrayAdapter<BehavePointEntity> mAdapterBehavePoint;
    /**
     * Record from the temporary customer table for the intent's cust_id. The update button shows
     * it, and the button stays disabled when no code was found.
     */
    private CustomerEntity latestCustomerEntity;

    private RadioGroup mRadioGroupDepend;
    private RadioButton mRadioDependYes;
    private RadioButton mRadioDependNo;

    /**
     * True when the loaded record's depend flag is "1". Callers then lock the whole form with
     * initViewCustomer right after enabling editing.
     */
    private boolean mIsDepend;

    /**
     * 销售区域
     */
    private Spinner mSpinnerBehaveArea;
    private ArrayAdapter<BehaveAreaEntity> mAdapterBehaveArea;

    private CheckBox mCheckBoxExtentBig;
    private CheckBox mCheckBoxExtentMiddle;
    private CheckBox mCheckBoxExtentSmall;

    /**
     * Passed to the map screen; chkHasLoc sets it true only when no usable coordinate is shown and
     * the record is not dependent.
     */
    private boolean canModifyLoc = false;

    /**
     * Depend flag copied from the loaded record ("1" dependent, "0" not); chkHasLoc reads it.
     */
    private String depend = "1";

    /**
     * One-shot flag set when a code is picked from the suggestion list. initEditCustomer uses it
     * to lock series and province, then clears it.
     */
    boolean mIsFuzzyQuery = false;


    /**
     * Order matters here: initial() and OnClickListener() must find and wire every widget before
     * opreaView fills them, and bMapManager must be fetched before any name search can run.
     * initial and opreaView are each wrapped, so a failure is logged and the screen still opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.cust_detail);
        // 键盘什么时候都不弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_title);


        mIsDepend = false;
        logic = new TaskManageLogic(this);
        titleName = (TextView) findViewById(R.id.title_name);
        // Coordinates arrive as integers in microdegrees, the unit GeoPoint takes; 0 is the
        // default when an extra is absent.
        int myLat = getIntent().getIntExtra("myLat", 0);
        int myLon = getIntent().getIntExtra("myLon", 0);
        // A fresh entity collects this session's values. A missing opreaType extra defaults to
        // mode 2, a new customer.
        customerEntity = new CustomerEntity();
        // 操作类型
        opreaType = getIntent().getIntExtra("opreaType", 2);

        /*------------------------------------------ 界面初始化 --------------------------------------------*/
        try {
            initial(); // 控件的初始化
        } catch (Exception e) {
            Log.e("初始化异常", e);
        }
        OnClickListener(); // 控件的监听
        bMapManager = ((GlobalApplication) getApplicationContext()).BMapManager();
        // A zero on either axis counts as no position and leaves myGeoPoint null.
        if (myLat != 0 && myLon != 0) {
            myGeoPoint = new GeoPoint(myLat, myLon);
        }
        try {
            opreaView(opreaType);
        } catch (Exception e) {
            Log.e("opreaView", e);
        }
    }

    /**
     * Modes 1 and 3 both load the record by cust_id, load its task detail and fill the form. Mode
     * 1 then locks every field; mode 3 enables editing but locks the form again when the record is
     * dependent. Mode 2 only sets the title, so the form keeps the state initial() left.
     * getCustDetail's result is used at once, so a failed lookup throws, and onCreate catches and
     * logs it.
     */
    private void opreaView(int opreaType) {
        switch (opreaType) {
            case 1:// 我的客户的点击进来的历史记录
                titleName.setText(getResources().getString(R.string.customerDetail));
                cust_id = getIntent().getStringExtra("cust_id");
                //这里得到的是客户的的cust_id
                updateCustomerEntity = logic.getCustDetail(cust_id);
                // Task detail is fetched by the record's own CustID; the history button later
                // passes it to the history screen.
                detailEntity = logic.GetTaskDetailQuary(updateCustomerEntity.getCustID());
                initEditCustomer(updateCustomerEntity);
                initViewCustomer();
                break;
            case 2: // 新增
                titleName.setText(getResources().getString(R.string.customerDetail));
                break;
            case 3: // 编辑
                titleName.setText(getResources().getString(R.string.editcustomer));
                cust_id = getIntent().getStringExtra("cust_id");
                //这里得到的是客户的的cust_id
                updateCustomerEntity = logic.getCustDetail(cust_id);
                detailEntity = logic.GetTaskDetailQuary(updateCustomerEntity.getCustID());
                initEditCustomer(updateCustomerEntity);
                initViewCustomerThenEdit();
                if (mIsDepend) {
                    initViewCustomer();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Finds and configures every widget, builds the region picker and the spinners, and attaches
     * the field listeners. Called once from onCreate, before OnClickListener. If the storage
     * folders cannot be created, a toast reports it but setup continues.
     */
    private void initial() {
        try {
            // 创建 存储文件夹
            Utils.createDirs();
        } catch (Exception e) {
            Log.e("存储文件创建失败", e);
            Toast.makeText(NewCustomerActivity.this, "存储文件创建失败", Toast.LENGTH_SHORT).show();
        }

        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);

        CustomerCode = (EditText) findViewById(R.id.et_cust_code);
        CustomerCode.setFocusable(true);
        CustomerCode.requestFocus();

        // 限制只能输入字母数字，再转成大写
        CustomerCode.setFilters(getInputFilters());
        CustomerCode.setEnabled(true);

        SalePointName = (EditText) findViewById(R.id.et_sale_point_name);
        CustomerAddr = (EditText) findViewById(R.id.et_cust_add);
        // 销售品类
        mEditSalesTea = (EditText) findViewById(R.id.et_sales_tea);
        mEditSalesJuice = (EditText) findViewById(R.id.et_sales_juice);
        mEditSalesMilkTea = (EditText) findViewById(R.id.et_sales_milk_tea);
        mEditSalesCoffee = (EditText) findViewById(R.id.et_sales_coffee);
        // Makes the keyboard's "next" after the coffee field jump to the visitor-flow field;
        // changealesType resets this link when the series changes.
        mEditSalesCoffee.setNextFocusDownId(R.id.et_visitor_flow);
        mEditSalesRamen = (EditText) findViewById(R.id.et_sales_ramen);

        mEditVisitorFlow = (EditText) findViewById(R.id.et_visitor_flow);
        mEditDependCode = (EditText) findViewById(R.id.et_depend_code);

        AdministrationArea = (EditText) findViewById(R.id.et_admin_area);
        mCheckBoxExtentBig = (CheckBox) findViewById(R.id.check_extent_big);
        mCheckBoxExtentMiddle = (CheckBox) findViewById(R.id.check_extent_middle);
        mCheckBoxExtentSmall = (CheckBox) findViewById(R.id.check_extent_small);

        initRadio();

        /* 行政分类 Administration */
        initAdministrationArea();
        SalePointCoordinate = (EditText) findViewById(R.id.et_sale_point_location);
        // Tapping the coordinate field only displays the current value in a read-only dialog. The
        // confirm button is hidden, both boxes cannot take focus, and cancel just closes the
        // dialog. Returning true consumes every touch, so the field itself never takes input.
        SalePointCoordinate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                clearFoucs();
                SalePointCoordinate.setInputType(InputType.TYPE_NULL);
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    LayoutInflater inflater = (LayoutInflater) NewCustomerActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View mRL = inflater.inflate(R.layout.location_dialog, null);
                    final Dialog searchBuilder = new Dialog(
                            NewCustomerActivity.this, R.style.my_dialog_style);
                    searchBuilder.setContentView(mRL);
                    searchBuilder.setCancelable(false);
                    Button confirm = (Button) mRL.findViewById(R.id.confirm123);
                    Button cancle = (Button) mRL.findViewById(R.id.cancle123);
                    EditText lat = (EditText) mRL.findViewById(R.id.lat);
                    EditText lon = (EditText) mRL.findViewById(R.id.lon);
                    if (!"".equals(SalePointCoordinate.getText().toString().trim())) {
                        // Strips the surrounding brackets, then splits on the comma. For example,
                        // "(31.23,121.47)" becomes "31.23,121.47", giving lat 31.23 and lon
                        // 121.47. Every writer of this field produces this "(lat,lon)" shape or an
                        // empty string.
                        String laction1 = SalePointCoordinate
                                .getText()
                                .toString()
                                .substring(
                                        1,
                                        SalePointCoordinate.getText()
                                                .toString().trim()
                                                .length() - 1);
                        lat.setText(laction1.split(",")[0]);
                        lon.setText(laction1.split(",")[1]);
                    }
                    confirm.setVisibility(View.GONE);
                    lat.setFocusable(false);
                    lon.setFocusable(false);
                    cancle.setText("返  回");
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            searchBuilder.cancel();
                        }
                    });
                    searchBuilder.show();
                }
                return true;
            }
        });
        // Starts disabled. Picking a code from the suggestion list, openLimit and the edit modes
        // enable it.
        SalePointCoordinate.setEnabled(false);

        saveButton = (Button) findViewById(R.id.confirm);
        cancleButton = (Button) findViewById(R.id.cancle);
        updateViewButton = (Button) findViewById(R.id.update);

        customer_sv = (ScrollView) findViewById(R.id.customer_sv);
        lv_sale_point_name = (MyListView) findViewById(R.id.lv_sale_point_name);
        lv_sale_point_name.setParentScrollView(customer_sv);
        lv_sale_point_name.setMaxHeight(400);

        mapLocation = (ImageView) findViewById(R.id.map_location);

        lv_sale_point_code = (MyListView) findViewById(R.id.lv_sale_point_code);
        lv_sale_point_code.setParentScrollView(customer_sv);
        lv_sale_point_code.setMaxHeight(400);
        // Must run after updateViewButton is found above. It also overwrites cust_id from the
        // intent.
        updateViewBtnEnable();

        /**
         * CustomerCode 监听
         */
        CustomerCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Drives the form from the code length. Five or more characters, other than exactly
            // 11, query matching codes into the suggestion list. Exactly 11 hides the list and
            // enables all fields. Any length other than 11 clears the customer fields and disables
            // them. For example, typing the sixth character of "AB12CD" queries and clears, while
            // the eleventh character opens editing. Calling setText on this field elsewhere also
            // runs this handler.
            @Override
            public void afterTextChanged(Editable s) {
                // 改变就显示列表
                isClearSalePointCode = true;
                // isClearSalePointCode stays true only for codes under 5 characters; the
                // focus-loss handler then wipes the whole form.
                if (CustomerCode.getText().length() >= 5
                        && CustomerCode.getText().length() != 11) {
                    // 显示list
                    lv_sale_point_code.setVisibility(View.VISIBLE);

                    // 改变不初始化全部内容
                    isClearSalePointCode = false;
                    // Blocks until the lookup finishes, so salePointCodeList is already refilled
                    // when the adapter is created or notified below.
                    getSelectCustInfo(CustomerCode.getText().toString().trim()); // 调用接口
                    // The adapter is created once over salePointCodeList; later queries refill
                    // that same list and only notify.
                    if (custListAdapter == null) {
                        custListAdapter = new SimpleAdapter(
                                NewCustomerActivity.this.getApplicationContext(),
                                salePointCodeList,
                                R.layout.dlg_list_item,
                                new String[]{"name"},
                                new int[]{R.id.textView1});
                        lv_sale_point_code.setAdapter(custListAdapter);
                    } else {
                        lv_sale_point_code.clearChoices();
                        custListAdapter.notifyDataSetChanged();
                    }
                    Utility uti = new Utility();
                    uti.setListViewHeightBasedOnChildren(lv_sale_point_code); // 重设Listview的高度
                } else {
                    // 隐藏list
                    lv_sale_point_code.setVisibility(View.GONE);
                }
                if (CustomerCode.getText().length() == 11) {
                    // 隐藏list
                    lv_sale_point_code.setVisibility(View.GONE);
                    // 改变不初始化全部内容
                    isClearSalePointCode = false;

                    // 有此，则开放各项权限
                    openLimit();
                } else {
                    clearCustInfo();
                    // 无此，则不开放其他信息
                    initEditLimits();
                }
            }
        });

        // When the field loses focus, a code under 5 characters (see afterTextChanged) clears the
        // whole form, and any code shorter than 11 shows a reminder toast.
        CustomerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (isClearSalePointCode) {
                        lv_sale_point_code.setVisibility(View.GONE);
                        clearToInit();
                    }
                    if (CustomerCode.getText().length() < 11) {
                        Toast.makeText(NewCustomerActivity.this, "请填写活动点代号！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Picking a suggested code copies it into the field, which runs afterTextChanged again,
        // then loads that customer by code and fills the form for editing. mIsFuzzyQuery is set
        // before initEditCustomer so that series and province get locked.
        lv_sale_point_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                CustomerCode.setText(salePointCodeList.get(arg2).get("name").toString());

                // 改变不初始化全部内容
                isClearSalePointCode = false;

                mIsFuzzyQuery = true;

                // 根据活动点代号查找CUST_ID，再读取客户详情并显示
                String custId;
                try {
                    custId = logic.getCustIdByCustCode(salePointCodeList.get(arg2).get("name").toString());
                    updateCustomerEntity = logic.getCustDetail(custId);
                } catch (Exception e) {
                    Log.e("数据库读取客户信息异常", e);
                }

                // The coordinate is cleared here, and initEditCustomer refills it only when the
                // record has non-zero latitude and longitude.
                SalePointCoordinate.setEnabled(true);
                SalePointCoordinate.setText("");
                try {
                    initEditCustomer(updateCustomerEntity);
                } catch (Exception e) {
                    Log.e("呈现客户信息异常", e);
                }
                // Dependent records, marked by mIsDepend in initEditCustomer, are locked again
                // right after being opened for editing.
                initViewCustomerThenEdit();
                if (mIsDepend) {
                    initViewCustomer();
                }
            }
        });

        initSpinner();
    }

    /**
     * Fills the three attribute spinners with the drink-series lists (keys "160", "162", "164"),
     * the same ones changeBehaveType, changeBehavePoint and changeBehaveArea load when isDrink is
     * true. All three share a touch listener that clears text focus, and each selection listener
     * copies the chosen key into customerEntity.
     */
    private void initSpinner(){
        // 活动点类型
        mSpinnerBehaveType = (Spinner) findViewById(R.id.sp_behave_type);

        List<BehaveTypeEntity> list = logic.getBehaveType("160");
        mListBehaveType.addAll(list);
        mAdapterBehaveType = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, mListBehaveType);
        mAdapterBehaveType
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerBehaveType.setAdapter(mAdapterBehaveType);
        // The selection listeners treat position 0 as no choice and store an empty key for it.
        mSpinnerBehaveType.setSelection(0);
        mSpinnerBehaveType.setOnItemSelectedListener(spinnerBehaveType);
        mSpinnerBehaveType.setOnTouchListener(spinnerBehaveTypeTouch);

        // 销售位置
        mSpinnerBehavePosition = (Spinner) findViewById(R.id.sp_sale_point_addr);

        List<BehavePointEntity> list_position = logic.getBehavePoint("162");
        mListBehavePoint.addAll(list_position);
        mAdapterBehavePoint = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, mListBehavePoint);
        mAdapterBehavePoint
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerBehavePosition.setAdapter(mAdapterBehavePoint);
        mSpinnerBehavePosition.setSelection(0);
        mSpinnerBehavePosition.setOnItemSelectedListener(spinnerSalePos);
        mSpinnerBehavePosition.setOnTouchListener(spinnerBehaveTypeTouch);

        // 区域面积
        mSpinnerBehaveArea = (Spinner) findViewById(R.id.sp_behave_area);
        List<BehaveAreaEntity> list_area = logic.getBehaveArea("164");
        mListBehaveArea.addAll(list_area);
        mAdapterBehaveArea = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, mListBehaveArea);
        mAdapterBehaveArea
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerBehaveArea.setAdapter(mAdapterBehaveArea);
        mSpinnerBehaveArea.setSelection(0);
        mSpinnerBehaveArea.setOnItemSelectedListener(spinnerBehaveArea);
        mSpinnerBehaveArea.setOnTouchListener(spinnerBehaveTypeTouch);
    }

    /**
     * A series change reloads the spinner lists and toggles the sales fields. The depend group
     * shows or hides the dependent-customer section. The depend "yes" button starts disabled;
     * clearToInit, openLimit and the edit mode enable it.
     */
    private void initRadio(){
        // 系列
        mRadioSeriesDrink = (RadioButton) findViewById(R.id.radio_series_drink);
        mRadioSeriesFood = (RadioButton) findViewById(R.id.radio_series_food);

        mRadioDependYes = (RadioButton) findViewById(R.id.radio_depend_yes);
        mRadioDependYes.setEnabled(false);

        mRadioDependNo = (RadioButton) findViewById(R.id.radio_depend_no);

        mRadioGroupSeries = (RadioGroup) findViewById(R.id.rg_series);
        mRadioGroupSeries.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                clearEditViewFoucs();
                switch (checkId) {
                    case R.id.radio_series_drink:
                        notifyDataBasedOnSeries(true);
                        break;
                    case R.id.radio_series_food:
                        notifyDataBasedOnSeries(false);
                        break;
                    default:
                        break;
                }

            }
        });

        // 依附
        mRadioGroupDepend = (RadioGroup) findViewById(R.id.rg_depend);
        mRadioGroupDepend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {

                switch (checkId) {
                    case R.id.radio_depend_yes:
                        controlDependView(true);
                        break;
                    case R.id.radio_depend_no:
                        controlDependView(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reloads all three spinner lists for the new series and switches which sales-volume fields
     * accept input; the series radio listener calls it.
     */
    protected void notifyDataBasedOnSeries(boolean isDrink) {
        // 系列改变，重新读取behave tpye item
        changeBehaveType(isDrink);

        // 销售网络
        changeBehavePoint(isDrink);

        // 区域面积
        changeBehaveArea(isDrink);

        // 销售品类
        changealesType(isDrink);
    }

    /**
     * Drink uses key "164" and food uses "165". The list is refilled in place so the existing
     * adapter sees the new entries.
     */
    private void changeBehaveArea(boolean isDrink) {
        mListBehaveArea.clear();
        List<BehaveAreaEntity> list_area;
        if (isDrink) {
            list_area = logic.getBehaveArea("164");
        } else {
            list_area = logic.getBehaveArea("165");
        }
        mListBehaveArea.addAll(list_area);
        mAdapterBehaveArea.notifyDataSetChanged();
    }

    /**
     * Drink uses key "160" and food uses "161". When the listener fires, moving to position 0
     * resets the stored type key to empty through spinnerBehaveType.
     */
    private void changeBehaveType(boolean isDrink) {
        mListBehaveType.clear();
        List<BehaveTypeEntity> list;
        if (isDrink) {
            list = logic.getBehaveType("160");
        } else {
            list = logic.getBehaveType("161");
        }
        mListBehaveType.addAll(list);
        mAdapterBehaveType.notifyDataSetChanged();
        // 此时选中第一项,系列改变,需触发监听
        mSpinnerBehaveType.setSelection(0);
    }

    /**
     * Drink uses key "162" and food uses "163". Returning to position 0 blanks both the sale
     * position and the sales network keys through spinnerSalePos.
     */
    private void changeBehavePoint(boolean isDrink) {
        mListBehavePoint.clear();
        List<BehavePointEntity> list_position;
        if (isDrink) {
            list_position = logic.getBehavePoint("162");
        } else {
            list_position = logic.getBehavePoint("163");
        }
        mListBehavePoint.addAll(list_position);
        mAdapterBehavePoint.notifyDataSetChanged();
        // 此时选中第一项,系列改变,需触发监听
        mSpinnerBehavePosition.setSelection(0);
    }
    /**
     * Shows the dependent-customer section for "yes" and hides it for "no". initEditCustomer also
     * calls it directly for dependent records.
     */
    protected void controlDependView(boolean isShow){
        View dependView = findViewById(R.id.view_depend_cust);
        if(isShow){
            dependView.setVisibility(View.VISIBLE);
        }else {
            dependView.setVisibility(View.GONE);
        }
    }
    /**
     * Runs the code lookup on a pool thread and waits on a latch with a count of one. The caller,
     * the UI thread in afterTextChanged, is blocked until the list is refilled. The latch is
     * counted down in finally, so a failed query still releases the wait. Because clear runs only
     * after the query returns, a failed query leaves the previous suggestions in place.
     */
    protected void getSelectCustInfo(String cust_code) {

        final CountDownLatch countLatch = new CountDownLatch(1);
        ExecutorService exe = Executors.newCachedThreadPool();
        exe.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Map<String, Object>> list = logic.getSalePointCode(cust_code);
                    salePointCodeList.clear();
                    salePointCodeList.addAll(list);
                } catch (Exception e) {
                    Log.e("读取客户列表异常", e);
                } finally {
                    countLatch.countDown();
                }
            }
        });
        // shutdown lets the pool thread end once its single task completes; a new pool is built
        // for every lookup.
        exe.shutdown();
        try {
            countLatch.await();
        } catch (InterruptedException e) {
            Log.e("读取客户列表时线程异常", e);
        }
    }

    /**
     * Enables the "latest data" button only when the temp table has a record with a code for the
     * intent's cust_id. With no cust_id, a lookup that throws (logged), or an empty code, the
     * button is disabled.
     */
    private void updateViewBtnEnable() {
        // 默认使之无效
        String cust_code = "";
        try {
            cust_id = getIntent().getStringExtra("cust_id");
            if (!TextUtils.isEmpty(cust_id)) {
                // 如果有取到,则查询到最新的客户信息
                latestCustomerEntity = logic.getCustFromTemp(cust_id);
                cust_code = latestCustomerEntity.getCustCode();
            }
        } catch (Exception e) {
            Log.e("客户资料副表中获取信息异常", e);
        }
        if (TextUtils.isEmpty(cust_code)) {
            // 如果没有正确的客户代码,使之无效
            updateViewButton.setEnabled(false);
        }
    }

    /**
     * Builds the province-city-county picker dialog once and reuses it. Each spinner gets a small
     * id (1, 2, 3) so spinnerListener can tell them apart, and confirm writes the chosen names
     * into AdministrationArea as "province-city-county". The field never takes typing: a touch
     * opens the dialog, first preselecting the province that matches the current text.
     */
    private void initAdministrationArea() {
        /**
         *  addr dialog init
         */
        LayoutInflater inflater = (LayoutInflater) NewCustomerActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View mRL = inflater.inflate(R.layout.admin_region_picker_dialog, null);

        province_spinner = (Spinner) mRL.findViewById(R.id.province_spinner);
        city_spinner = (Spinner) mRL.findViewById(R.id.city_spinner);
        county_spinner = (Spinner) mRL.findViewById(R.id.county_spinner);

        mProvinceList = getDate(1, "");
        provinceAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, mProvinceList);
        provinceAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        province_spinner.setAdapter(provinceAdapter);
        province_spinner.setSelection(0);
        // These ids replace the layout ids, and spinnerListener switches on them, so they must
        // stay 1, 2 and 3.
        province_spinner.setId(1);
        province_spinner.setOnItemSelectedListener(spinnerListener);

        // City and county start from lists queried with an empty key; selecting a province or a
        // city replaces them.
        cityAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getDate(2, ""));
        cityAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        city_spinner.setAdapter(cityAdapter);
        city_spinner.setSelection(0);
        city_spinner.setId(2);
        city_spinner.setOnItemSelectedListener(spinnerListener);

        contryAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getDate(3, ""));
        contryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        county_spinner.setAdapter(contryAdapter);
        county_spinner.setSelection(0);
        county_spinner.setId(3);
        county_spinner.setOnItemSelectedListener(spinnerListener);

        final Dialog searchBuilder = new Dialog(
                NewCustomerActivity.this, R.style.my_dialog_style);
        searchBuilder.setContentView(mRL);
        searchBuilder.setCancelable(false);
        Button confirm = (Button) mRL.findViewById(R.id.confirm123);
        Button cancle = (Button) mRL.findViewById(R.id.cancle123);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Taps that Utils.isFastDoubleClick rejects do nothing, on both confirm and
                // cancel.
                if (!Utils.isFastDoubleClick()) {
                    clearFoucs();
                    showSelectAdministration(AdministrationArea);
                    searchBuilder.cancel();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!Utils.isFastDoubleClick()) {
                    searchBuilder.cancel();
                }
            }
        });

        AdministrationArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                clearFoucs();
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    // 非第一次进入该地方
                    if (!"".equals(AdministrationArea.getText().toString())) {
                        // Only a full three-part value such as "P-C-D" causes a preselection. The
                        // province spinner then fires spinnerListener, which uses the second and
                        // third parts to preselect city and county.
                        if (AdministrationArea.getText().toString().split("-").length == 3) {
                            adminList = getDate(1, "");
                            for (int i = 0; i < adminList.size(); i++) {
                                if (adminList
                                        .get(i)
                                        .equals(AdministrationArea.getText()
                                                .toString().split("-")[0])) {
                                    province_spinner.setSelection(i);
                                }
                            }
                        }
                    }
                    searchBuilder.show();
                }
                // Returning true consumes the touch, so the field never opens a keyboard.
                return true;
            }
        });
    }

    /**
     * Joins the selected names with '-'; for example, P, C and D give "P-C-D". A spinner with
     * nothing selected adds nothing, and province or city then add no dash either, so an empty
     * picker yields "".
     */
    private void showSelectAdministration(EditText administrationArea) {
        StringBuilder administration = new StringBuilder();
        if (province_spinner.getSelectedItem() != null) {
            administration.append(province_spinner.getSelectedItem()
                    .toString());
            administration.append("-");
        } else {
            administration.append("");
        }
        if (city_spinner.getSelectedItem() != null) {
            administration.append(city_spinner.getSelectedItem().toString());
            administration.append("-");
        } else {
            administration.append("");
        }
        if (county_spinner.getSelectedItem() != null) {
            administration.append(county_spinner.getSelectedItem().toString());
        } else {
            administration.append("");
        }
        administrationArea.setText(administration.toString());
    }

    /**
     * Level 1 is queried with an empty key for provinces, level 2 with a province name for its
     * cities, and level 3 with a city name for its counties.
     */
    protected ArrayList<String> getDate(int i, String key) {
        ArrayList<String> result;
        result = logic.getProvinceCityCountyList(key, i);
        return result;
    }

    /**
     * Cascades the picker: a province change rebuilds the city adapter, and a city change rebuilds
     * the county adapter, whose new selection fires this listener for the next level. When the
     * field already holds a three-part value, the matching city or county is selected again, so
     * reopening the dialog shows the stored choice. The county spinner (id 3) has no case and
     * changes nothing.
     */
    private final AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
            String key = arg0.getSelectedItem().toString();
            clearFoucs();
            switch (arg0.getId()) {
                case 1:
                    cityAdapter = new ArrayAdapter<>(
                            NewCustomerActivity.this,
                            android.R.layout.simple_spinner_item,
                            getDate(2, key));
                    cityAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    city_spinner.setAdapter(cityAdapter);
                    // A fresh copy of the same city list is searched for the second part of the
                    // stored value. A match moves the city spinner, which cascades on to the
                    // counties.
                    adminList = getDate(2, key);
                    if (!"".equals(AdministrationArea.getText().toString())
                            && AdministrationArea.getText().toString().split("-").length == 3) {
                        for (int i2 = 0; i2 < adminList.size(); i2++) {
                            if (adminList
                                    .get(i2)
                                    .equals(AdministrationArea.getText()
                                            .toString().split("-")[1])) {
                                city_spinner.setSelection(i2);
                            }
                        }
                    }
                    break;
                case 2:
                    contryAdapter = new ArrayAdapter<>(
                            NewCustomerActivity.this,
                            android.R.layout.simple_spinner_item,
                            getDate(3, key));
                    contryAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    county_spinner.setAdapter(contryAdapter);
                    adminList = getDate(3, key);

                    if (!"".equals(AdministrationArea.getText().toString())
                            && AdministrationArea.getText().toString().split("-").length == 3) {
                        for (int i2 = 0; i2 < adminList.size(); i2++) {
                            if (adminList
                                    .get(i2)
                                    .equals(AdministrationArea.getText()
                                            .toString().split("-")[2])) {
                                county_spinner.setSelection(i2);
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

    /**
     * 清空内容及初始化
     */
    private void clearToInit() {
        // Setting the code to empty runs afterTextChanged, which also clears the customer fields
        // and disables them. The enabling below then reopens the series, depend, province and
        // extent controls.
        CustomerCode.setText("");
        SalePointName.setText("");
        CustomerAddr.setText("");
        mEditSalesTea.setText("");
        mEditSalesJuice.setText("");
        mEditSalesMilkTea.setText("");
        mEditSalesCoffee.setText("");
        mEditSalesRamen.setText("");
        mEditVisitorFlow.setText("");
        mEditDependCode.setText("");
        AdministrationArea.setText("");
        SalePointCoordinate.setText("");
        // The spinner listeners read position 0 as no choice, so these lines also blank the stored
        // keys when a listener fires.
        mSpinnerBehaveType.setSelection(0);
        mSpinnerBehavePosition.setSelection(0);
        mSpinnerBehaveArea.setSelection(0);
        mRadioSeriesDrink.setEnabled(true);
        mRadioSeriesFood.setEnabled(true);
        mRadioDependYes.setEnabled(true);
        mRadioDependNo.setEnabled(true);
        province_spinner.setEnabled(true);
        mCheckBoxExtentBig.setEnabled(true);
        mCheckBoxExtentMiddle.setEnabled(true);
        mCheckBoxExtentSmall.setEnabled(true);
    }

    /**
     * 清空客户信息
     */
    private void clearCustInfo() {
        SalePointName.setText("");
        CustomerAddr.setText("");
        mEditSalesTea.setText("");
        mEditSalesJuice.setText("");
        mEditSalesMilkTea.setText("");
        mEditSalesCoffee.setText("");
        mEditSalesRamen.setText("");
        mEditVisitorFlow.setText("");
        mEditDependCode.setText("");
        AdministrationArea.setText("");
        SalePointCoordinate.setText("");
        mSpinnerBehaveType.setSelection(0);
        mSpinnerBehavePosition.setSelection(0);
        mSpinnerBehaveArea.setSelection(0);
        // Unlike clearToInit, this also unticks the extent boxes and leaves the code field and the
        // enable states untouched.
        mCheckBoxExtentBig.setChecked(false);
        mCheckBoxExtentMiddle.setChecked(false);
        mCheckBoxExtentSmall.setChecked(false);
    }

    /**
     * Copies a stored record into every widget; callers follow with initViewCustomer or
     * initViewCustomerThenEdit to set which fields are editable. The code is set first because its
     * change handler clears the other fields whenever the length is not 11, and the later lines
     * refill them. Sales fields map to reused entity columns: tea from MILK_MONTHLY_SALES, juice
     * from INSTANT_NOODLES_SHELF, milk tea from NOODLE_MONTHLY_SALES, coffee from HOT_DRINK_QTY,
     * ramen from FRIDGE_QTY, and flow from MILK_COUNT_SALES. saveNewCustomer writes the same pairs
     * back.
     */
    private void initEditCustomer(CustomerEntity custEntity) {
        CustomerCode.setText(custEntity.getCustCode());
        SalePointName.setText(custEntity.getCustName());
        CustomerAddr.setText(custEntity.getStreet());
        mEditSalesTea.setText(custEntity.getMILK_MONTHLY_SALES());
        mEditSalesJuice.setText(custEntity.getINSTANT_NOODLES_SHELF());
        mEditSalesMilkTea.setText(custEntity.getNOODLE_MONTHLY_SALES());
        mEditSalesCoffee.setText(custEntity.getHOT_DRINK_QTY());
        mEditSalesRamen.setText(custEntity.getFRIDGE_QTY());
        mEditVisitorFlow.setText(custEntity.getMILK_COUNT_SALES());

        // Empty parts still produce dashes: a record with no region yields "--", which
        // checkRequiredInput rejects as missing.
        AdministrationArea.setText(custEntity.getProvince() + "-"
                + custEntity.getCity() + "-" + custEntity.getCustRegional());

        // Selecting the stored province fires spinnerListener, which reloads city and county and
        // selects them again from the text just set above. The loop does not stop at a match, so
        // the last equal entry wins.
        for (int index = 0; index < mProvinceList.size(); index++) {
            String province = mProvinceList.get(index);
            String selectPro = custEntity.getProvince();
            if (selectPro.equals(province)) {
                province_spinner.setSelection(index);
            }
        }
        // A coordinate is shown only when both axes are non-zero. For example, latitude 31.23 with
        // longitude 0 leaves the field as it was.
        if (custEntity.getLatitude() != 0 && custEntity.getLongitude() != 0) {
            SalePointCoordinate.setText("(" + custEntity.getLatitude() + ","
                    + custEntity.getLongitude() + ")");
        }

        // Checking a series radio fires the series listener when its state changes, which reloads
        // the three spinner lists before the key lookups below search them. Any other series value
        // leaves both radios as they were.
        String series = custEntity.getSeries();
        if ("1".equals(series)) {
            mRadioSeriesDrink.setChecked(true);
            changealesType(true);
        } else if ("2".equals(series)) {
            mRadioSeriesFood.setChecked(true);
            changealesType(false);
        }
        // depend is kept in a field for chkHasLoc. Only "1" and "0" move the radios. mIsDepend is
        // reset first so a previous record's value does not carry over.
        depend = custEntity.getFiller1();
        mIsDepend = false;
        if ("1".equals(depend)) {
            mIsDepend = true;
            mRadioDependYes.setChecked(true);
            controlDependView(true);
            mEditDependCode.setText(custEntity.getParentCustID());
        } else if ("0".equals(depend)) {
            mRadioDependNo.setChecked(true);
        }
        // Each spinner moves to the first list entry whose key equals the stored one; if nothing
        // matches, the current selection stays.
        String behaveType = custEntity.getCustTypeID();
        // 查找behaveType 在List中对应的位置
        for (int i = 0; i < mListBehaveType.size(); i++) {
            if (mListBehaveType.get(i).getKey().equals(behaveType)) {
                mSpinnerBehaveType.setSelection(i);
                break;
            }
        }

        String salePointAddress = custEntity.getSALE_POSITION();
        for (int i = 0; i < mListBehavePoint.size(); i++) {
            if (mListBehavePoint.get(i).getKey().equals(salePointAddress)) {
                mSpinnerBehavePosition.setSelection(i);
                break;
            }
        }

        String behaveArea = custEntity.getSALE_AREA();
        for (int i = 0; i < mListBehaveArea.size(); i++) {
            if (mListBehaveArea.get(i).getKey().equals(behaveArea)) {
                mSpinnerBehaveArea.setSelection(i);
                break;
            }
        }
        // Records reached by a code pick, or opened for editing, cannot change series or province.
        if (mIsFuzzyQuery || opreaType == 3) {
            mRadioSeriesDrink.setEnabled(false);
            mRadioSeriesFood.setEnabled(false);
            province_spinner.setEnabled(false);
            mIsFuzzyQuery = false;
        }
        // Extent is stored as a comma list of "1", "2", "3" (big, middle, small), e.g. "1,3" ticks
        // big and small. Boxes not in the list are unticked.
        mCheckBoxExtentBig.setChecked(false);
        mCheckBoxExtentMiddle.setChecked(false);
        mCheckBoxExtentSmall.setChecked(false);
        // MILK_SHELF holds the extent list that getBahaveExtentValue writes.
        String extentStr = custEntity.getMILK_SHELF();
        if (!TextUtils.isEmpty(extentStr)) {
            String[] extents;
            // Without a comma, the whole value is trimmed and treated as a single entry.
            if (extentStr.contains(",")) {
                extents = extentStr.split(",");
            } else {
                extents = new String[]{extentStr.trim()};
            }
            if (extents != null) {
                int length = extents.length;
                for (int i = 0; i < length; i++) {
                    String ext = extents[i];
                    if (TextUtils.equals("1", ext)) {
                        mCheckBoxExtentBig.setChecked(true);
                    }
                    if (TextUtils.equals("2", ext)) {
                        mCheckBoxExtentMiddle.setChecked(true);
                    }
                    if (TextUtils.equals("3", ext)) {
                        mCheckBoxExtentSmall.setChecked(true);
                    }
                }
            }
        }

        // Runs last so it sees the coordinate text and the depend value just set.
        chkHasLoc();

    }

    /**
     * Allows map editing only when no usable coordinate is shown and the record is not dependent.
     * The field counts as empty when it is blank, blank once commas are removed, or has no decimal
     * point. "(31.23,121.47)" contains a '.', so canModifyLoc becomes false, while "" with depend
     * "0" makes it true.
     */
    private void chkHasLoc() {
        // 有坐标，弹框就不能改。
        //无坐标，没有依附客户，弹框地图就可以改.
        if (SalePointCoordinate == null
                || (TextUtils.isEmpty(SalePointCoordinate.getText().toString()))
                || (TextUtils.isEmpty(SalePointCoordinate.getText().toString().replace(",", "").trim())
                || !SalePointCoordinate.getText().toString().contains("."))) {
            if (!(TextUtils.isEmpty(depend)) && "1".equals(depend)) {
                canModifyLoc = false;
            } else {
                canModifyLoc = true;
            }
        } else {
            canModifyLoc = false;
        }
    }

    /**
     * Removes focus from every text field. Called before the coordinate and region dialogs, by the
     * picker's confirm button and spinner listener, and before opening the map screen.
     */
    private void clearFoucs() {
        CustomerCode.clearFocus();
        SalePointName.clearFocus();
        CustomerAddr.clearFocus();
        mEditSalesTea.clearFocus();
        mEditSalesJuice.clearFocus();
        mEditSalesMilkTea.clearFocus();
        mEditSalesCoffee.clearFocus();
        mEditSalesRamen.clearFocus();
        mEditVisitorFlow.clearFocus();
        mEditDependCode.clearFocus();
        AdministrationArea.clearFocus();
        SalePointCoordinate.clearFocus();
    }

    /**
     * Read-only mode: disables every input and relabels the buttons so Save opens the history and
     * Cancel enters edit mode. Also used to lock dependent records after editing was enabled, to
     * show the temp-table record, and after a mode-1 save.
     */
    private void initViewCustomer() {
        // 初始化view，禁用一些EditText
        CustomerCode.setEnabled(false);
        SalePointName.setEnabled(false);
        CustomerAddr.setEnabled(false);
        mEditSalesTea.setEnabled(false);
        mEditSalesJuice.setEnabled(false);
        mEditSalesMilkTea.setEnabled(false);
        mEditSalesCoffee.setEnabled(false);
        mEditSalesRamen.setEnabled(false);
        mEditVisitorFlow.setEnabled(false);
        mEditDependCode.setEnabled(false);
        AdministrationArea.setEnabled(false);
        SalePointCoordinate.setEnabled(false);
        mSpinnerBehaveType.setEnabled(false);
        mSpinnerBehavePosition.setEnabled(false);
        mSpinnerBehaveArea.setEnabled(false);
        mapLocation.setEnabled(false);
        mRadioSeriesDrink.setEnabled(false);
        mRadioSeriesFood.setEnabled(false);
        mRadioDependYes.setEnabled(false);
        mRadioDependNo.setEnabled(false);
        mCheckBoxExtentBig.setEnabled(false);
        mCheckBoxExtentMiddle.setEnabled(false);
        mCheckBoxExtentSmall.setEnabled(false);

        saveButton.setText(BtHistory);
        cancleButton.setText(BtEdit);
    }

    /**
     * Edit mode: enables the text fields, spinners, map button, depend radios and extent boxes,
     * but disables series and province. The sales-volume fields keep whatever state changealesType
     * last gave them.
     */
    private void initViewCustomerThenEdit() { // 初始化view，禁用一些EditText
        CustomerCode.setEnabled(true);
        SalePointName.setEnabled(true);
        CustomerAddr.setEnabled(true);
        // 销售品类不可修改
        mEditVisitorFlow.setEnabled(true);
        mEditDependCode.setEnabled(true);
        AdministrationArea.setEnabled(true);
        SalePointCoordinate.setEnabled(true);
        mSpinnerBehaveType.setEnabled(true);
        mSpinnerBehavePosition.setEnabled(true);
        mSpinnerBehaveArea.setEnabled(true);
        mapLocation.setEnabled(true);
        province_spinner.setEnabled(false);
        // series无法修改
        mRadioSeriesDrink.setEnabled(false);
        mRadioSeriesFood.setEnabled(false);
        mRadioDependYes.setEnabled(true);
        mRadioDependNo.setEnabled(true);
        mCheckBoxExtentBig.setEnabled(true);
        mCheckBoxExtentMiddle.setEnabled(true);
        mCheckBoxExtentSmall.setEnabled(true);
    }


    /**
     * Wires the map button, the sale-point name search, the POI list and the three buttons. Called
     * once from onCreate after initial has found every widget.
     */
    private void OnClickListener() {
        mapLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clearFoucs();
                // The map screen receives the current "(lat,lon)" text and whether it may move the
                // point; its reply arrives in onActivityResult under Map_Location.
                Intent intent = new Intent();
                intent.setClass(NewCustomerActivity.this, GetMapLocationActivity.class);
                intent.putExtra("CustPoint", SalePointCoordinate.getText().toString());
                intent.putExtra("CanModifyLoc", canModifyLoc);
                startActivityForResult(intent, Map_Location);
            }
        });

        // Each change to the name runs a new nearby search. The MKSearch built for it is kept in
        // mkSearch, which the POI click later reuses for reverse geocoding. Results arrive in
        // MySearchListener.
        SalePointName.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 改变就显示列表
                if (SalePointName.hasFocus()) {
                    // Each keystroke starts a new nearby POI search (500 m around myGeoPoint), but
                    // only while the user types in the field, so text filled in from a code
                    // lookup does not trigger searches.
                    lv_sale_point_name.setVisibility(View.VISIBLE);
                    String searchKey = SalePointName.getText().toString();
                    mkSearch = new MKSearch();
                    mkSearch.init(bMapManager, new MySearchListener());
                    mkSearch.poiSearchNearBy(searchKey, myGeoPoint, 500);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Picking a POI fills name, address and coordinate, hides the list, and starts a reverse
        // geocode whose result fills the region text and entity fields. Microdegree integers
        // become degrees by dividing by 1000000; for example, 31230000 gives 31.23.
        lv_sale_point_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                SalePointName.setText(MKPoiInfoList.get(arg2).name);
                CustomerAddr.setText(MKPoiInfoList.get(arg2).address);
                salePointLat = MKPoiInfoList.get(arg2).pt.getLatitudeE6() / 1000000D;
                salePointLon = MKPoiInfoList.get(arg2).pt.getLongitudeE6() / 1000000D;
                SalePointCoordinate.setText("(" + salePointLat + "," + salePointLon
                        + ")");
                lv_sale_point_name.setVisibility(View.GONE);
                mkSearch.reverseGeocode(MKPoiInfoList.get(arg2).pt);
                // Checked again after the new coordinate is shown; that text contains a '.', so
                // map edits are then blocked.
                chkHasLoc();
            }
        });

        // With the history label, Save opens the history list for the loaded record and its task
        // detail. With the save label, it validates on a worker thread and, if everything passes,
        // posts message 2 so the Handler shows the confirm dialog on the UI thread. Any other
        // label, such as the one set after a mode-1 save, does nothing.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveButton.getText().equals(BtHistory)) {
                    Intent intent = new Intent(getApplicationContext(), CustHisTaskListActivity.class);
                    intent.putExtra("customer", updateCustomerEntity);
                    intent.putExtra("visitEntity", detailEntity);
                    startActivity(intent);
                } else if (saveButton.getText().equals(BtSave)) {
                    isSaveDialogShow = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String message = "您确定要保存吗？";
                            isSaveDialogShow = checkRequiredInput();
                            if (isSaveDialogShow) {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString("key", message);
                                msg.setData(bundle);
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        });

        // In new mode (2), the cancel label leaves the screen; in other modes it reverts to
        // read-only mode 1 and reloads the form from updateCustomerEntity. The edit label switches
        // to edit mode 3. Both paths clear the form first, then refill and lock it, and dependent
        // records stay locked. Errors are printed and logged, and the screen stays as it is.
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!Utils.isFastDoubleClick()) {
                    try {
                        if (cancleButton.getText().toString().equals(BtCancle)) {
                            if (opreaType == 2) {// 为新增时
                                finish(NewCustomerActivity.this);
                            } else {
                                saveButton.setText(BtHistory);
                                cancleButton.setText(BtEdit);
                                opreaType = 1;
                                titleName.setText(getResources().getString(R.string.customerDetail));
                                clearToInit();
                                initEditCustomer(updateCustomerEntity);
                                initViewCustomer();
                            }
                        } else if (cancleButton.getText().toString().equals(BtEdit)) {
                            titleName.setText(getResources().getString(R.string.editcustomer));
                            saveButton.setText(BtSave);
                            cancleButton.setText(BtCancle);
                            opreaType = 3;
                            clearToInit();
                            // 初始化一些输入的内容
                            initEditCustomer(updateCustomerEntity);
                            initViewCustomerThenEdit();
                            if (mIsDepend) {
                                initViewCustomer();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(e.getMessage());
                    }
                }

            }
        });
        // Shows the temp-table record in read-only form; nothing happens when none was loaded.
        updateViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (latestCustomerEntity != null) {
                    try {
                        titleName.setText(getResources().getString(R.string.customerLatest));
                        // 加入最新客户资料的呈现逻辑
                        initEditCustomer(latestCustomerEntity);
                        initViewCustomer();
                    } catch (Exception e) {
                        Log.e("显示客户资料最新变更异常", e);
                    }
                }
            }
        });
    }

    /**
     * Checks fields in a fixed order and stops at the first problem: name, address, region,
     * coordinate, depend code, type, position, area, extent, series-specific volumes, then visitor
     * flow. Problems are reported through showFallInput because this runs on a worker thread.
     * Type, position and area are read from customerEntity, where spinner position 0 stores "", so
     * leaving the first entry selected counts as unset. Returns true only when the flow check
     * passes.
     */
    private boolean checkRequiredInput() {
        boolean z;
        //	如果为新增,判断*的条件全输入,然后保存
        String salePointName = SalePointName.getText().toString();
        if (TextUtils.isEmpty(salePointName)) {
            showFallInput("请填入活动点名称！");
            z = false;
        } else {
            //*活动点地址CustomerAddr
            String custAddress = CustomerAddr.getText().toString();
            if (TextUtils.isEmpty(custAddress)) {
                showFallInput("请填入活动点地址！");
                z = false;
            } else {
                //* 行政区域 AdministrationArea,
                if ("".equals(AdministrationArea.getText().toString())
                        || "--".equals(AdministrationArea.getText().toString())) {
                    // Empty and "--" are the values an unpicked or blank region produces.
                    showFallInput("请填入行政区域！");
                    z = false;

                } else {
                    //活动点位置坐标SalePointCoordinate（拾取）
                    Location location1 = new Location("mapCenterLon");
                    String location = SalePointCoordinate.getText().toString();
                    if (!"".equals(location)) {
                        // Parses the same "(lat,lon)" shape as elsewhere; "(31.23,121.47)" gives
                        // 31.23 and 121.47.
                        location = location.substring(1, location.length() - 1);
                        Double saleLat = Double.valueOf(location.split(",")[0]);
                        Double saleLon = Double.valueOf(location.split(",")[1]);
                        location1.setLatitude(saleLat);
                        location1.setLongitude(saleLon);

                        //  依附代号，选中是时必填
                        if (mRadioDependYes.isChecked()) {
                            // A dependent record needs a parent code of exactly 11 characters, the
                            // same length that unlocks the form for a full activity-point code.
                            String dependCode = mEditDependCode.getText().toString();
                            if (TextUtils.isEmpty(dependCode)) {
                                showFallInput("请填依附代号！");
                                return false;
                            } else if (dependCode.length() != 11) {
                                showFallInput("依附代号必须为11位！");
                                return false;
                            }
                        }

                        // 活动点类型 SalePointType,
                        String SalePointType = customerEntity.getCustTypeID();
                        if (TextUtils.isEmpty(SalePointType)) {
                            showFallInput("请填入活动点类型！");
                            z = false;
                        } else {
                            //活动点位置 mSpinnerBehavePosition
                            String SalePosition = customerEntity.getSALE_POSITION();
                            if (TextUtils.isEmpty(SalePosition)) {
                                showFallInput("请填入活动点位置！");
                                z = false;
                            } else {

                                // After the area check, at least one extent box must be ticked.
                                // Drink then requires tea, juice, milk tea and coffee values, and
                                // food requires only ramen.
                                String behaveArea = customerEntity.getSALE_AREA();
                                if (TextUtils.isEmpty(behaveArea)) {
                                    showFallInput("请填入区域面积！");
                                    z = false;
                                } else if (mCheckBoxExtentBig.isChecked() ||
                                        mCheckBoxExtentMiddle.isChecked() ||
                                        mCheckBoxExtentSmall.isChecked()) {
                                    Boolean isDrink = mRadioSeriesDrink.isChecked();
                                    if (isDrink) {
                                        String saleTea = mEditSalesTea.getText().toString();
                                        if (TextUtils.isEmpty(saleTea)) {
                                            showFallInput("请填入茶销量！");
                                            return false;
                                        }
                                        String salesJuice = mEditSalesJuice.getText().toString();
                                        if (TextUtils.isEmpty(salesJuice)) {
                                            showFallInput("请填入果汁销量！");
                                            return false;
                                        }
                                        String milkTea = mEditSalesMilkTea.getText().toString();
                                        if (TextUtils.isEmpty(milkTea)) {
                                            showFallInput("请填入奶茶销量！");
                                            return false;
                                        }
                                        String salesCoffee = mEditSalesCoffee.getText().toString();
                                        if (TextUtils.isEmpty(salesCoffee)) {
                                            showFallInput("请填入咖啡销量！");
                                            return false;
                                        }
                                    } else {
                                        String salesRamen = mEditSalesRamen.getText().toString();
                                        if (TextUtils.isEmpty(salesRamen)) {
                                            showFallInput("请填入冲泡面销量！");
                                            return false;
                                        }
                                    }
                                    // split takes a regex, so the dot is escaped: "120" gives one
                                    // part and passes, while "12.5" gives two and is rejected.
                                    String flow = mEditVisitorFlow.getText().toString();
                                    if (TextUtils.isEmpty(flow)) {
                                        showFallInput("请填入人流量！");
                                        z = false;
                                    } else {
                                        // 人流量只能是整数
                                        if (flow.split("\\.").length>1){
                                            showFallInput("人流量填写格式不对，重新填写！");
                                            z = false;
                                        }else {
                                            z = true;
                                        }
                                    }
                                }else {
                                    showFallInput("请选择活动规模！");
                                    z = false;
                                }
                            }
                        }
                    } else {
                        showFallInput("请填入坐标！");
                        z = false;
                    }

                }
            }
        }
        return z;
    }

    /**
     * Posts message 1 with the text under "key"; the Handler toasts it on the UI thread, so the
     * save worker thread can call this.
     */
    private void showFallInput(String message) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("key", message);
        msg.setData(bundle);
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the UI thread after the user confirms. An unknown code gets a generated one and mode
     * 2 (insert); a known code keeps its text and gets mode 4 (update by the loaded record's id).
     * The mode set here, not the screen mode, picks the branch below. Text fields are copied into
     * customerEntity, which already holds the spinner keys. The record is written to the deputy
     * table and, only if that succeeds, to the main table. Full success returns
     * RESULT_CODE_SAVE_CUST and closes the screen; a failure only shows a toast.
     */
    private void saveNewCustomer() {
        String custCode = CustomerCode.getText().toString().trim();
        boolean resultCheckCustCode= logic.checkCustCodeIsHave(custCode);
        if(!resultCheckCustCode){
            //活动单点代码是新建的
            CustomerCode.setEnabled(false);
            opreaType=2;
            String strCustCode= createCustCode(customerEntity);
            // An empty generated code means no code was found for the region; nothing is saved.
            if(TextUtils.isEmpty(strCustCode)){
                Toast.makeText(NewCustomerActivity.this, "创建活动点代号失败！请检查该行政区域和体系是否异常~", Toast.LENGTH_LONG).show();
                return;
            }else {
                customerEntity.setCustCode(strCustCode);
            }

        }else {
            //活动单点代码已存在
            customerEntity.setCustCode(CustomerCode.getText().toString().trim());
            opreaType=4;
        }
        // A fresh GUID is made on every save but becomes the CustID only for inserts.
        String custID = GetGuid.GenerateGUID(); // 随机生成
        customerEntity.setCustName(SalePointName.getText().toString().trim());
        customerEntity.setStreet(CustomerAddr.getText().toString().trim());
        // 行政分类
        if (!("".equals(AdministrationArea.getText().toString()) || "--"
                .equals(AdministrationArea.getText().toString()))) {
            // The region text is split on '-' into province, city and CustRegional, in that order.
            String admins = AdministrationArea.getText().toString();
            customerEntity.setProvince(admins.split("-")[0]);
            customerEntity.setCity(admins.split("-")[1]);
            customerEntity.setCustRegional(admins.split("-")[2]);
        }

        // 系列
        boolean isDinkSeries = mRadioSeriesDrink.isChecked();
        // Series is stored as "1" for drink and "2" for food, the same values initEditCustomer
        // reads back.
        if (isDinkSeries) {
            customerEntity.setSeries("1");
        } else {
            customerEntity.setSeries("2");
        }

        // 依附
        boolean isDepend = mRadioDependYes.isChecked();
        // The depend flag goes into Filler1 as "1" or "0", and the parent code is written only for
        // dependent records.
        if (isDepend) {
            customerEntity.setFiller1("1");
            String parentCustID = mEditDependCode.getText().toString();
            customerEntity.setParentCustID(parentCustID);
        } else {
            customerEntity.setFiller1("0");
        }

        String location = SalePointCoordinate.getText().toString();
        if (!"".equals(location)) {
            location = location.substring(1, location.length() - 1);
            Double saleLat = Double.valueOf(location.split(",")[0]);
            Double saleLon = Double.valueOf(location.split(",")[1]);
            customerEntity.setLatitude(saleLat);
            customerEntity.setLongitude(saleLon);
        }

        /**
         * 扩展字段
         */
        customerEntity.setMILK_SHELF(getBahaveExtentValue());
        // Extent and sales values use the same entity columns that initEditCustomer reads; for
        // example, juice goes to INSTANT_NOODLES_SHELF.
        String saleTea = mEditSalesTea.getText().toString();
        customerEntity.setMILK_MONTHLY_SALES(saleTea);
        String salesJuice = mEditSalesJuice.getText().toString();
        customerEntity.setINSTANT_NOODLES_SHELF(salesJuice);
        String milkTea = mEditSalesMilkTea.getText().toString();
        customerEntity.setNOODLE_MONTHLY_SALES(milkTea);
        String salesCoffee = mEditSalesCoffee.getText().toString();
        customerEntity.setHOT_DRINK_QTY(salesCoffee);
        String salesRamen = mEditSalesRamen.getText().toString();
        customerEntity.setFRIDGE_QTY(salesRamen);
        // 人流量
        String flow = mEditVisitorFlow.getText().toString();
        customerEntity.setMILK_COUNT_SALES(flow);

        // Company and employee codes are read from settings, with an empty default.
        customerEntity.setCompanyCode(settings.getString("COMPANY_CODE", ""));
        customerEntity.setEmpCode(settings.getString("EMP_CODE", ""));
        customerEntity.setUpdateDT(GetDate.GenerateDate());

        // Insert: the new GUID becomes the CustID, and the deputy write must succeed before the
        // main write is attempted.
        if (opreaType == 2) {
            /*新增的需要存再副表后，再存在主表*/
            customerEntity.setCustID(custID);
            boolean saveDeputyResult = logic.saveCustomerToDeputy(customerEntity);
            if (saveDeputyResult) {
                // 副表保存成功后,再保存主表
                boolean saveMainResult = logic.saveCustomerToMain(customerEntity);
                if (saveMainResult) {
                    // 存主表成功
                    Toast.makeText(NewCustomerActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CODE_SAVE_CUST);
                    finish();
                } else {
                    Toast.makeText(NewCustomerActivity.this, "抱歉！新建信息保存至主表失败~", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NewCustomerActivity.this, "抱歉！新建信息保存至副表失败~", Toast.LENGTH_SHORT).show();
            }
        } else if (opreaType == 3) {
            /*只有编辑的情况才需要这一步的操作*/
            customerEntity.setCustID(updateCustomerEntity.getCustID());
            // Update branch keyed by the loaded record's CustID. When the record's photo names
            // differ from the database's, the old files are removed before writing.
            String admins = AdministrationArea.getText().toString();
            customerEntity.setProvince(admins.split("-")[0]);
            customerEntity.setCity(admins.split("-")[1]);
            customerEntity.setCustRegional(admins.split("-")[2]);
            // 清理用不到的照片
            clearRedundantMedia(updateCustomerEntity);
            // 更新至副表后，再更新至主表
            boolean updateDeputyResult = logic.updateCustomerToDeputy(customerEntity);
            if (updateDeputyResult) {
                // 副表保存成功后，再保存主表
                boolean updateMainResult = logic.updateCustomerToMain(customerEntity);
                if (updateMainResult) {
                    // 存主表成功
                    Toast.makeText(NewCustomerActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CODE_SAVE_CUST);
                    finish();
                } else {
                    Toast.makeText(NewCustomerActivity.this, "抱歉！坐标信息保存至主表失败~", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NewCustomerActivity.this, "抱歉！修改信息保存至副表失败~", Toast.LENGTH_SHORT).show();
            }
        } else if (opreaType == 4){
            /*输入旧代码，更新数据*/
            customerEntity.setCustID(updateCustomerEntity.getCustID());
            String admins = AdministrationArea.getText().toString();
            customerEntity.setProvince(admins.split("-")[0]);
            customerEntity.setCity(admins.split("-")[1]);
            customerEntity.setCustRegional(admins.split("-")[2]);
            // Carries over the loaded record's WHETHER_FRIDGE and WHETHER_DRINKING values, which
            // this form has no fields for.
            customerEntity.setWHETHER_FRIDGE(updateCustomerEntity.getWHETHER_FRIDGE());
            customerEntity.setWHETHER_DRINKING(updateCustomerEntity.getWHETHER_DRINKING());
            // 清理用不到的照片
            clearRedundantMedia(updateCustomerEntity);
            // 更新至副表后，再更新至主表
            boolean updateDeputyResult = logic.updateCustomerToDeputy(customerEntity);
            if (updateDeputyResult) {
                // 副表保存成功后，再保存主表
                boolean updateMainResult = logic.updateCustomerToMain(customerEntity);
                if (updateMainResult) {
                    // 存主表成功
                    Toast.makeText(NewCustomerActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CODE_SAVE_CUST);
                    finish();
                } else {
                    Toast.makeText(NewCustomerActivity.this, "抱歉！坐标信息保存至主表失败~", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(NewCustomerActivity.this, "抱歉！修改信息保存至副表失败~", Toast.LENGTH_SHORT).show();
            }
        }  else if (opreaType == 1) { // 历史记录进入编辑
            //保存 修改后的值，根据CustID，更新该CUST
            customerEntity.setCustID(updateCustomerEntity.getCustID());
            // This branch updates only the deputy table and, on success, returns the form to
            // read-only with relabelled buttons instead of closing the screen.
            customerEntity.setProvince(updateCustomerEntity.getProvince());
            customerEntity.setCity(updateCustomerEntity.getCity());

            // 清理用不到的照片
            clearRedundantMedia(updateCustomerEntity);

            boolean updateResult = logic.updateCustomerToDeputy(customerEntity);
            if (updateResult) {
                Toast.makeText(NewCustomerActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                // 改变按钮，及文字。
                saveButton.setText("开    始");
                cancleButton.setText(BtEdit);
                initViewCustomer();
            } else {
                Toast.makeText(NewCustomerActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Builds the comma list that initEditCustomer parses: big adds "1", middle "2" and small "3",
     * in that order, with commas only between entries. For example, middle and small give "2,3",
     * and no ticks give "". extentCurrent only records whether something was already appended.
     */
    private String getBahaveExtentValue() {
        StringBuilder extentBuilder = new StringBuilder();
        String extentCurrent = "";
        if (mCheckBoxExtentBig.isChecked()) {
            extentCurrent = "1";
            extentBuilder.append(extentCurrent);
        }
        if (mCheckBoxExtentMiddle.isChecked()) {
            if (!TextUtils.isEmpty(extentCurrent)) {
                extentBuilder.append(",");
            }
            extentCurrent = "2";
            extentBuilder.append(extentCurrent);
        }
        if (mCheckBoxExtentSmall.isChecked()) {
            if (!TextUtils.isEmpty(extentCurrent)) {
                extentBuilder.append(",");
            }
            extentCurrent = "3";
            extentBuilder.append(extentCurrent);
        }
        return extentBuilder.toString();
    }

    /**
     * 活动单点代码生成 规则：
     * <p/>
     * C1（饮品）或 C0（食品） + 行政区域代码 + GUID前7位；取不到行政区域代码时返回空串
     */
    private String createCustCode(CustomerEntity customer) {
        StringBuilder strBuilder = new StringBuilder();
        boolean isDinkSeries = mRadioSeriesDrink.isChecked();
        if (isDinkSeries) {
            strBuilder.append("C1");
        } else {
            strBuilder.append("C0");
        }
        String admins=AdministrationArea.getText().toString();
        String province=admins.split("-")[0];
        String city=admins.split("-")[1];
        String regional=admins.split("-")[2];
        // The lookup takes all three region names. The resulting code length is 2 plus the region
        // code length plus 7; for example, a 6-character region code yields a 15-character code.
        String provinceCode=logic.getProvinceCode(province,city,regional);
        if(TextUtils.isEmpty(provinceCode)){
            return "";
        }else {
            strBuilder.append(provinceCode);
            strBuilder.append(GetGuid.GenerateGUID().substring(0,7));
            return strBuilder.toString();
        }
    }

    /**
     * Deletes the stored image files (and their temp copies) when the record's photo name differs
     * from the one the database holds now. Names are compared null-safely, so a missing name
     * equals only a missing name.
     */
    private void clearRedundantMedia(CustomerEntity updateCustomer) {
        String cust_id = updateCustomer.getCustID();
        // The database's names come from the map under "STORE_PHOTO" and "DOOR_PHOTO". Only the
        // file the database names, and its temp copy, is deleted.
        Map<String, String> map = logic.getImageNameFromCust(cust_id);
        String storePhotoFromData = map.get("STORE_PHOTO");
        String doorPhotoFromData = map.get("DOOR_PHOTO");
        String storePhoto = updateCustomer.getSTORE_PHOTO();
        String doorPhoto = updateCustomer.getDOOR_PHOTO();
        String mediaPath;
        String mediaTempPath;

        if (!TextUtils.equals(storePhoto, storePhotoFromData)) {
            // 照片有更新
            if (!TextUtils.isEmpty(storePhotoFromData)) {
                // 删除原照片
                mediaPath = getImagePath(storePhotoFromData);
                mediaTempPath = getTempImagePath(storePhotoFromData);
                clearMediaFile(mediaPath);
                clearMediaFile(mediaTempPath);
            }
        }
        if (!TextUtils.equals(doorPhoto, doorPhotoFromData)) {

            if (!TextUtils.isEmpty(doorPhotoFromData)) {
                mediaPath = getImagePath(doorPhotoFromData);
                mediaTempPath = getTempImagePath(doorPhotoFromData);
                clearMediaFile(mediaPath);
                clearMediaFile(mediaTempPath);
            }
        }

    }

    protected void clearMediaFile(String mediaPath) {
        File mediaFile = new File(mediaPath);
        if (mediaFile.exists()) {
            deleteFile(mediaFile);
        }
    }

    /**
     * Recursive delete: a plain file is removed, an empty or unlistable directory is removed, and
     * otherwise each child is deleted in turn.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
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

    /**
     * Drink enables tea, juice, milk tea and coffee and disables ramen; food does the reverse. The
     * other group's values are erased only in new mode (2), so editing a record keeps its stored
     * figures. The coffee field's next-focus link points to visitor flow only for drink, where
     * coffee is the last enabled sales field.
     */
    private void changealesType(Boolean isDrink) {
        if (isDrink) {
            if (opreaType == 2) {
                mEditSalesRamen.setText("");

            }
            mEditSalesRamen.setEnabled(false);
            mEditSalesTea.setEnabled(true);
            mEditSalesJuice.setEnabled(true);
            mEditSalesMilkTea.setEnabled(true);
            mEditSalesCoffee.setEnabled(true);
            mEditSalesCoffee.setNextFocusDownId(R.id.et_visitor_flow);
        } else {
            if (opreaType == 2) {
                mEditSalesTea.setText("");
                mEditSalesJuice.setText("");
                mEditSalesMilkTea.setText("");
                mEditSalesCoffee.setText("");
            }
            mEditSalesRamen.setEnabled(true);
            mEditSalesTea.setEnabled(false);
            mEditSalesJuice.setEnabled(false);
            mEditSalesMilkTea.setEnabled(false);
            mEditSalesCoffee.setEnabled(false);
            mEditSalesCoffee.setNextFocusDownId(0);
        }
    }

    /**
     * Like clearFoucs but leaves the region and coordinate fields alone; the series radios and the
     * spinner touch listener use it.
     */
    private void clearEditViewFoucs() {
        CustomerCode.clearFocus();
        SalePointName.clearFocus();
        CustomerAddr.clearFocus();
        mEditDependCode.clearFocus();
        mEditSalesTea.clearFocus();
        mEditSalesJuice.clearFocus();
        mEditSalesMilkTea.clearFocus();
        mEditSalesCoffee.clearFocus();
        mEditSalesRamen.clearFocus();
        mEditVisitorFlow.clearFocus();
    }

    /**
     * The first back press (repeat count 0) closes the POI suggestion list if it is open.
     * Otherwise, new and edit modes leave through the finish(this) overload, and other modes
     * through the plain finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键是否按键过
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (lv_sale_point_name.getVisibility() == View.VISIBLE) {
                lv_sale_point_name.setVisibility(View.GONE);
            } else {
                if (opreaType == 2 || opreaType == 3) {
                    finish(this);
                } else {
                    finish();
                }
            }
        }
        return false;
    }


    /**
     * Receives Baidu search callbacks for mkSearch. Only the address and POI results are handled;
     * the other callbacks do nothing.
     */
    private class MySearchListener implements MKSearchListener {

        @Override
        public void onGetAddrResult(MKAddrInfo res, int error) {

            // A non-zero error code is shown as a toast, and nothing else changes.
            if (error != 0) {
                String str = String.format("错误号：%d", error);
                Toast.makeText(NewCustomerActivity.this, str, Toast.LENGTH_LONG).show();
            } else {
                // Type 0 carries a point and fills the coordinate text. Any other type, such as
                // the reverse geocode started by the POI click, fills the region text and sets the
                // entity's province, city and district directly.
                if (res.type == 0) {
                    SalePointCoordinate.setText("(" + res.geoPt.getLatitudeE6()
                            / 1E6 + "," + res.geoPt.getLongitudeE6() / 1E6
                            + ")");
                } else {
                    AdministrationArea.setText(res.addressComponents.province
                            + "-" + res.addressComponents.city + "-"
                            + res.addressComponents.district);
                    customerEntity.setProvince(res.addressComponents.province);
                    customerEntity.setCity(res.addressComponents.city);
                    customerEntity.setCustRegional(res.addressComponents.district);
                }
            }
        }

        /**
         * Rebuilds the suggestion rows from scratch: both lists are cleared, then each POI within
         * 500 m of myGeoPoint is added to MKPoiInfoList and its name to list at the same index. A
         * null result shows an empty list. A new adapter is set each time, and the list height is
         * then recalculated.
         */
        @Override
        public void onGetPoiResult(MKPoiResult res, int type, int error) {
            list.clear();
            MKPoiInfoList.clear();
            if (res == null) {
                list.clear();
                MKPoiInfoList.clear();
                lv_adapter = new SimpleAdapter(
                        NewCustomerActivity.this.getApplicationContext(),
                        list,
                        R.layout.dlg_list_item,
                        new String[]{"name"},
                        new int[]{R.id.textView1});
                lv_adapter.notifyDataSetChanged();
                lv_sale_point_name.setAdapter(lv_adapter);
                Utility uti = new Utility();
                uti.setListViewHeightBasedOnChildren(lv_sale_point_name); // 重设Listview的高度
            } else {
                Location locationA = new Location("MyLocation");
                if (myGeoPoint != null) {
                    locationA.setLatitude(myGeoPoint.getLatitudeE6() / 1000000D);
                    locationA.setLongitude(myGeoPoint.getLongitudeE6() / 1000000D);
                }

                try {
                    for (int i = 0; i < res.getAllPoi().size(); i++) {
                        Location locationB = new Location("point B");
                        locationB.setLatitude(res.getAllPoi().get(i).pt.getLatitudeE6() / 1000000D);
                        locationB.setLongitude(res.getAllPoi().get(i).pt.getLongitudeE6() / 1000000D);
                        float curDistance = locationA.distanceTo(locationB);
                        // Keeps points up to and including 500 m: 499.8 m or 500 m stays, and
                        // 500.2 m is dropped. This matches the 500 m search radius.
                        if (curDistance < 500 || curDistance == 500) {
                            MKPoiInfoList.add(res.getAllPoi().get(i));
                            Map<String, Object> map = new HashMap<>();
                            map.put("name", res.getAllPoi().get(i).name);
                            list.add(map);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading results stops the loop, but the rows added so far
                    // are still shown.
                    Log.e("", e);
                }
                lv_adapter = new SimpleAdapter(
                        NewCustomerActivity.this.getApplicationContext(),
                        list,
                        R.layout.dlg_list_item,
                        new String[]{"name"},
                        new int[]{R.id.textView1});
                lv_adapter.notifyDataSetChanged();
                lv_sale_point_name.setAdapter(lv_adapter);
                Utility uti = new Utility();
                uti.setListViewHeightBasedOnChildren(lv_sale_point_name); // 重设Listview的高度
            }

        }

        @Override
        public void onGetPoiDetailSearchResult(int arg0, int arg1) {

        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result,
                                            int iError) {

        }

        @Override
        public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult res, int error) {

        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {

        }

    }


    /**
     * Position 0 stores an empty type key, which checkRequiredInput reports as missing; any later
     * position stores that entry's key.
     */
    private final AdapterView.OnItemSelectedListener spinnerBehaveType = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
            if (index > 0) {
                customerEntity.setCustTypeID((mListBehaveType.get(index)).getKey());
            } else {
                customerEntity.setCustTypeID("");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            customerEntity.setCustTypeID("");
        }
    };

    /**
     * Returning false lets the spinner handle the touch normally after focus is cleared.
     */
    private final View.OnTouchListener spinnerBehaveTypeTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            clearEditViewFoucs();
            return false;
        }
    };
    /**
     * Position 0, or no selection, blanks both the sale position and the sales network keys.
     */
    private final AdapterView.OnItemSelectedListener spinnerSalePos = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
            if (index > 0) {

                customerEntity.setSALE_POSITION((mListBehavePoint.get(index)).getKey());
                // 销售网络与销售位置取同一值
                customerEntity.setSalesNetwork((mListBehavePoint.get(index)).getKey());
            } else {
                customerEntity.setSALE_POSITION("");
                customerEntity.setSalesNetwork("");
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            customerEntity.setSALE_POSITION("");
            customerEntity.setSalesNetwork("");
        }
    };
    /**
     * A real area choice stores its key and moves focus to the big extent box; position 0 stores
     * an empty key.
     */
    private final AdapterView.OnItemSelectedListener spinnerBehaveArea = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
            if (index > 0) {
                mCheckBoxExtentBig.requestFocus();
                customerEntity.setSALE_AREA((mListBehaveArea.get(index)).getKey());
            } else {
                customerEntity.setSALE_AREA("");
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            customerEntity.setSALE_AREA("");
        }
    };


    /**
     * Created with the activity on the UI thread, so its callback runs there. Message 1 toasts the
     * text under "key". Message 2 shows the save confirmation, whose Yes button runs
     * saveNewCustomer; any exception from saving is logged and reported as a save failure.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(NewCustomerActivity.this, msg.getData().getString("key"), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // 确认保存
                    new AlertDialog.Builder(NewCustomerActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(msg.getData().getString("key"))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        saveNewCustomer();
                                    } catch (Exception e) {
                                        Log.e("保存客户信息异常", e);
                                        Toast.makeText(NewCustomerActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Only the map screen's reply is used, meaning request Map_Location with result code
     * TaskCameraActivity.camera_done. Its centre arrives as microdegree ints and is written as
     * "(lat,lon)"; for example, 31230000 and 121470000 give "(31.23,121.47)". A missing extra
     * reads as 0.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        if (resultCode == TaskCameraActivity.camera_done) {
            if (requestCode == Map_Location) {
                try {
                    int lat;
                    int lon;
                    lat = data.getIntExtra("mapCenterLat", 0);
                    lon = data.getIntExtra("mapCenterLon", 0);
                    SalePointCoordinate.setText("("
                            + (double) lat / 1000000 + ","
                            + (double) lon / 1000000 + ")");
                    Toast.makeText(this, "坐标", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    Log.e("Exception",e);
                }
            }
        }
    }

    /**
     * Enables every input except the code field once a full 11-character code is present;
     * initEditLimits disables the same set.
     */
    private void openLimit() {
        SalePointName.setEnabled(true);
        CustomerAddr.setEnabled(true);
        mEditSalesTea.setEnabled(true);
        mEditSalesJuice.setEnabled(true);
        mEditSalesMilkTea.setEnabled(true);
        mEditSalesCoffee.setEnabled(true);
        mEditSalesRamen.setEnabled(true);
        mEditVisitorFlow.setEnabled(true);
        mEditDependCode.setEnabled(true);
        AdministrationArea.setEnabled(true);
        SalePointCoordinate.setEnabled(true);
        mSpinnerBehaveType.setEnabled(true);
        mSpinnerBehavePosition.setEnabled(true);
        mSpinnerBehaveArea.setEnabled(true);
        mapLocation.setEnabled(true);
        mRadioSeriesDrink.setEnabled(true);
        mRadioSeriesFood.setEnabled(true);
        mRadioDependYes.setEnabled(true);
        mRadioDependNo.setEnabled(true);
        mCheckBoxExtentBig.setEnabled(true);
        mCheckBoxExtentMiddle.setEnabled(true);
        mCheckBoxExtentSmall.setEnabled(true);
    }

    /**
     * Runs whenever the code length is not 11. It first clears focus from the text fields, then
     * disables the set that openLimit enables.
     */
    private void initEditLimits() {
        SalePointName.clearFocus();
        CustomerAddr.clearFocus();
        mEditSalesTea.clearFocus();
        mEditSalesJuice.clearFocus();
        mEditSalesMilkTea.clearFocus();
        mEditSalesCoffee.clearFocus();
        mEditSalesRamen.clearFocus();
        mEditVisitorFlow.clearFocus();
        mEditDependCode.clearFocus();
        AdministrationArea.clearFocus();
        SalePointCoordinate.clearFocus();

        SalePointName.setEnabled(false);
        CustomerAddr.setEnabled(false);
        mEditSalesTea.setEnabled(false);
        mEditSalesJuice.setEnabled(false);
        mEditSalesMilkTea.setEnabled(false);
        mEditSalesCoffee.setEnabled(false);
        mEditSalesRamen.setEnabled(false);
        mEditVisitorFlow.setEnabled(false);
        mEditDependCode.setEnabled(false);
        AdministrationArea.setEnabled(false);
        SalePointCoordinate.setEnabled(false);
        mSpinnerBehaveType.setEnabled(false);
        mSpinnerBehavePosition.setEnabled(false);
        mSpinnerBehaveArea.setEnabled(false);
        mapLocation.setEnabled(false);
        mRadioSeriesDrink.setEnabled(false);
        mRadioSeriesFood.setEnabled(false);
        mRadioDependYes.setEnabled(false);
        mRadioDependNo.setEnabled(false);
        mCheckBoxExtentBig.setEnabled(false);
        mCheckBoxExtentMiddle.setEnabled(false);
        mCheckBoxExtentSmall.setEnabled(false);
    }

    /**
     * Closes the database handle that logic holds when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        logic.closeDB();// 关闭
    }


    /**
     * Each typed or pasted chunk of code text loses symbols such as '-' and spaces and is
     * uppercased; for example, pasting "ab-12 c" inserts "AB12C". The returned text replaces only
     * the inserted chunk, so existing text is not filtered again.
     */
    private InputFilter[] getInputFilters(){
        InputFilter codeFilter = new InputFilter() {
            @SuppressLint("DefaultLocale")
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String strNew= TextUtils.isEmpty(source.toString())?"":source.toString().trim();
                strNew=strNew.replaceAll("[^(a-zA-Z0-9)]", "").replaceAll(" ", "").toUpperCase().trim();
                return strNew;
            }
        };
        InputFilter [] filters = new InputFilter[]{codeFilter};//拦截器数组
        return filters;
    }

    /**
     * 根据 @param cust_code 获取所在SalePointCodeList中的index位置,不存在则返回-1
     **/
    private int getIdxInSalePointCodeList(String cust_code) {
        int idx = -1;
        // An empty code or empty list gives -1 at once. Otherwise names are trimmed and compared
        // ignoring case, and the first match wins; for example, "ab123" matches " AB123" at its
        // index.
        if (TextUtils.isEmpty(cust_code) || salePointCodeList == null || salePointCodeList.isEmpty()) {
            return idx;
        }
        int size = salePointCodeList.size();
        for (int i = 0; i < size; i++) {
            Map<String, Object> map = salePointCodeList.get(i);
            if (map != null && map.containsKey("name") && map.get("name") != null) {
                String tmpCode = (String) map.get("name");
                if (!TextUtils.isEmpty(tmpCode) && cust_code.equalsIgnoreCase(tmpCode.trim())) {
                    idx = i;
                    break;
                }
            }
        }
        return idx;
    }

    /**
     * Suggestion list for activity-point codes, backed by salePointCodeList. initial() finds it,
     * and the code field's change handler shows or hides it.
     */
    private MyListView lv_sale_point_code;

}

package com.cytarix.pec.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.common.GetGuid;
import com.cytarix.pec.common.Utils;
import com.cytarix.pec.entity.OrganizationEntity;
import com.cytarix.pec.logic.LoginManager;
import com.cytarix.pec.spread.R;
import com.evrozo.ocr.scanner.CaptureActivity;
import com.evrozo.ocr.scanner.WOcrActivity;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.rennolix.wcapture.scanner.setting.OcrEngine;
import com.syrirex.OcrForPath;
import com.syrirex.TFieldID;
import com.syrirex.TParam;
import com.syrirex.TengineID;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建PT人员：选择证件类型，扫描（WOcrActivity）或选择图片（OcrForPath）识别身份证、银行卡，
 * 识别结果填入表单；选择开户行、开户行行政区域、执行区域、角色、组织后保存
 */
public class InfoActivity extends AbstractBaseActivity implements OnClickListener {

	private static final int REQUEST_SCAN = 1;
	private static final int REQUEST_SELECT = 2;
	private static final int REQUEST_DEPOSIT_AREA = 3;
	private static final int REQUEST_AREA = 4;
	/** 扫描界面返回识别结果时的结果码 */
	private static final int RESULT_OCR = 601;
	/** 证件类型下拉框各项对应的识别引擎 */
	private static final TengineID[] ENGINES = { TengineID.TIDCARD2, TengineID.TIDBANK };
	/** 识别字段，与 fieldViews 一一对应 */
	private static final TFieldID[] FIELDS = { TFieldID.NAME, TFieldID.SEX, TFieldID.FOLK, TFieldID.BIRTHDAY,
			TFieldID.NUM, TFieldID.ADDRESS, TFieldID.ISSUE, TFieldID.PERIOD, TFieldID.TBANK_NUM, TFieldID.TBANK_NAME };

	protected LoginManager loginManager;
	private OcrEngine engine;
	private Spinner spinnerEngineType;
	protected Spinner depositBank, role, organization;
	protected EditText name, sex, nation, birth, idCard, address, signOrganization, valid, bankCardNumber,
			bankCardName, phone;
	private EditText[] fieldViews;
	private TextView textViewResult;
	protected TextView depositAreaBank, area;
	protected ImageView imageViewHead, idCardFrontalImg, idCardBackImg, bankCardImg;
	protected List<String> bankNames = new ArrayList<String>();
	protected List<String> roleKeys = new ArrayList<String>();
	protected List<String> roleNames = new ArrayList<String>();
	protected List<String> orgNames = new ArrayList<String>();
	/** 执行区域 */
	protected String[] res = new String[0];
	/** 证件照片的文件名（在 getImagePath 下） */
	protected String frontImage = "", backImage = "", bankImage = "", headImage = "";

	protected int getLayoutId() {
		return R.layout.info_ui;
	}

	protected String getTitleText() {
		return "新建PT人员";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(getLayoutId());
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.maintitle);
		Button btnTitleLeft = (Button) findViewById(R.id.app_title_left);
		Button btnTitleRight = (Button) findViewById(R.id.app_title_right);
		TextView txtTitle = (TextView) findViewById(R.id.app_title_name);
		txtTitle.setText(getTitleText());
		btnTitleLeft.setText("返回");
		btnTitleRight.setText("保存");
		btnTitleLeft.setOnClickListener(this);
		btnTitleRight.setOnClickListener(this);

		spinnerEngineType = (Spinner) findViewById(R.id.SpinnerEngineType);
		textViewResult = (TextView) findViewById(R.id.textViewResult);
		name = (EditText) findViewById(R.id.name);
		sex = (EditText) findViewById(R.id.sex);
		nation = (EditText) findViewById(R.id.nation);
		birth = (EditText) findViewById(R.id.birth);
		idCard = (EditText) findViewById(R.id.idCard);
		address = (EditText) findViewById(R.id.address);
		signOrganization = (EditText) findViewById(R.id.signOrganization);
		valid = (EditText) findViewById(R.id.valid);
		bankCardNumber = (EditText) findViewById(R.id.bankCardNumber);
		bankCardName = (EditText) findViewById(R.id.bankCardName);
		phone = (EditText) findViewById(R.id.phone);
		fieldViews = new EditText[] { name, sex, nation, birth, idCard, address, signOrganization, valid,
				bankCardNumber, bankCardName };
		depositBank = (Spinner) findViewById(R.id.depositBank);
		depositAreaBank = (TextView) findViewById(R.id.depositAreaBank);
		area = (TextView) findViewById(R.id.area);
		role = (Spinner) findViewById(R.id.role);
		organization = (Spinner) findViewById(R.id.organization);
		imageViewHead = (ImageView) findViewById(R.id.imageViewHead);
		idCardFrontalImg = (ImageView) findViewById(R.id.idCardFrontalImg);
		idCardBackImg = (ImageView) findViewById(R.id.idCardBackImg);
		bankCardImg = (ImageView) findViewById(R.id.bankCardImg);
		findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.select).setOnClickListener(this);
		depositAreaBank.setOnClickListener(this);
		area.setOnClickListener(this);

		loginManager = new LoginManager(this);
		spinnerEngineType.setAdapter(adapter(Arrays.asList("身份证", "银行卡")));
		depositBank.setAdapter(adapter(loginManager.selectDepositList(), new ArrayList<String>(), bankNames));
		role.setAdapter(adapter(loginManager.selectRoleList(), roleKeys, roleNames));
		TaskManageLogic logic = new TaskManageLogic(this);
		for (OrganizationEntity entity : logic.getOrganizationList()) {
			orgNames.add(entity.getName());
		}
		logic.closeDB();
		organization.setAdapter(adapter(orgNames));

		engine = new OcrEngine();
		try {
			Utils.createDirs();
		} catch (IOException e) {
			Log.e("IOException", e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_title_left:
			finish();
			break;
		case R.id.app_title_right:
			save();
			break;
		// 扫描识别：引擎设为所选证件类型（读取头像）后交给扫描界面
		case R.id.start:
			TengineID type = ENGINES[spinnerEngineType.getSelectedItemPosition()];
			engine.TR_SetSupportEngine(type);
			engine.TR_SetParam(TParam.T_SET_HEADIMG, 1);
			Intent intent = new Intent(this, WOcrActivity.class);
			intent.putExtra("TRECAPI", engine);
			intent.putExtra("TengineID", type);
			intent.putExtra("MODE", CaptureActivity.SCAN_MODE);
			startActivityForResult(intent, REQUEST_SCAN);
			break;
		// 选择图片识别
		case R.id.select:
			Intent picture = new Intent(Intent.ACTION_GET_CONTENT);
			picture.setType("image/*");
			startActivityForResult(picture, REQUEST_SELECT);
			break;
		case R.id.depositAreaBank:
			HashMap<String, String> depositAreas = loginManager.selectDepositAreaList("");
			ArrayList<String> keys = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			for (String key : depositAreas.keySet()) {
				keys.add(key);
				values.add(depositAreas.get(key));
			}
			Intent deposit = new Intent(this, DespointAreaActivity.class);
			deposit.putStringArrayListExtra("depositAreaListKey", keys);
			deposit.putStringArrayListExtra("depositAreaListValue", values);
			startActivityForResult(deposit, REQUEST_DEPOSIT_AREA);
			break;
		// 执行区域：已下载客户资料的区县
		case R.id.area:
			TaskManageLogic logic = new TaskManageLogic(this);
			List<String> areas = new ArrayList<String>();
			for (Map<String, String> existed : logic.getExistedCustAllArea(settings.getString("USER_LOGINID", ""))) {
				areas.add(existed.get("CITY") + existed.get("COUNTY"));
			}
			logic.closeDB();
			Intent areaIntent = new Intent(this, AreaActivity.class);
			areaIntent.putExtra("mCustList", areas.toArray(new String[areas.size()]));
			startActivityForResult(areaIntent, REQUEST_AREA);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OCR) {
			TengineID type = (TengineID) data.getSerializableExtra("TengineID");
			InfoCollection info = (InfoCollection) data.getSerializableExtra("info");
			// 扫描界面留下整张证件的图片，身份证另有头像（银行卡的是卡号区域，不保存）
			String headName = type == TengineID.TIDBANK ? "" : savePicture(CaptureActivity.smallBitmap);
			// 头像显示保存的文件：扫描界面再打开时会回收 smallBitmap
			showResult(type, info, savePicture(CaptureActivity.takeBitmap), headName, BitmapFactory.decodeFile(getImagePath(headName)));
		} else if (requestCode == REQUEST_SELECT && resultCode == RESULT_OK) {
			decodeFile(getPath(data.getData()));
		} else if (requestCode == REQUEST_DEPOSIT_AREA && resultCode == 1) {
			depositAreaBank.setText(data.getStringExtra("selectValue"));
		} else if (requestCode == REQUEST_AREA && resultCode == 1) {
			res = data.getStringArrayExtra("res");
			area.setText(TextUtils.join(",", res));
		}
	}

	private String getPath(Uri uri) {
		String path = uri.getPath();
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 识别图片文件；身份证正面的头像由 OcrForPath 写入 headName 的文件
	 */
	private void decodeFile(String path) {
		TengineID type = ENGINES[spinnerEngineType.getSelectedItemPosition()];
		String headName = GetGuid.GenerateGUID() + ".jpg";
		String text = type == TengineID.TIDBANK ? OcrForPath.decodeByPathBank(path, engine)
				: OcrForPath.decodeByPath(path, engine, getImagePath(headName));
		InfoCollection info = new InfoCollection();
		boolean found = false;
		for (TFieldID field : FIELDS) {
			String value = text == null ? null : engine.TR_GetOCRFieldStringBuf(field);
			info.setFieldString(field, value);
			found = found || !TextUtils.isEmpty(value);
		}
		if (!found) {
			showToast("未识别出证件信息");
			return;
		}
		info.setAllinfo(text);
		String cardName = GetGuid.GenerateGUID() + ".jpg";
		copyFile(path, getImagePath(cardName));
		byte[] head = engine.TR_GetHeadImgBuf();
		Bitmap headBitmap = head == null ? null : BitmapFactory.decodeByteArray(head, 0, engine.TR_GetHeadImgBufSize());
		showResult(type, info, cardName, headBitmap == null ? "" : headName, headBitmap);
	}

	/**
	 * 识别结果填入表单（空字段不覆盖）；身份证反面只有签发机关和有效期限，没有号码和头像
	 */
	private void showResult(TengineID type, InfoCollection info, String cardName, String headName, Bitmap head) {
		textViewResult.setText(info.getAllinfo());
		for (int i = 0; i < FIELDS.length; i++) {
			String value = info.getFieldString(FIELDS[i]);
			if (!TextUtils.isEmpty(value)) {
				fieldViews[i].setText(value);
			}
		}
		if (type == TengineID.TIDBANK) {
			bankImage = showPicture(bankCardImg, cardName);
		} else if (TextUtils.isEmpty(info.getFieldString(TFieldID.NUM))) {
			backImage = showPicture(idCardBackImg, cardName);
		} else {
			frontImage = showPicture(idCardFrontalImg, cardName);
			headImage = headName;
			imageViewHead.setImageBitmap(head);
		}
	}

	protected String showPicture(ImageView view, String imageName) {
		if (TextUtils.isEmpty(imageName)) {
			return "";
		}
		view.setImageBitmap(BitmapFactory.decodeFile(getImagePath(imageName)));
		return imageName;
	}

	private String savePicture(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		String imageName = GetGuid.GenerateGUID() + ".jpg";
		try {
			FileOutputStream fos = new FileOutputStream(getImagePath(imageName));
			bitmap.compress(CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			Log.e("IOException", e);
			return "";
		}
		return imageName;
	}

	private void save() {
		if ("".equals(text(idCard))) {
			showToast("身份证号不能为空");
			return;
		}
		// 证件照片拷贝到上传文件夹
		for (String image : new String[] { frontImage, backImage, bankImage, headImage }) {
			if (!"".equals(image)) {
				copyFile(getImagePath(image), getTempImagePath(image));
			}
		}
		String message = savePerson(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		showToast(message);
		if ("保存成功".equals(message)) {
			finish();
		}
	}

	protected String savePerson(String time) {
		boolean saved = loginManager.savePerson(this, GetGuid.GenerateGUID(), text(name), text(sex), text(nation),
				text(birth), text(idCard), text(address), text(signOrganization), text(valid), text(bankCardNumber),
				text(bankCardName), selected(depositBank, bankNames), depositAreaBank.getText().toString(), selected(organization, orgNames),
				res, selected(role, roleKeys), text(phone), frontImage, backImage, bankImage, headImage,
				Global.userInfoEntity.getUserCode(), time);
		return saved ? "保存成功" : "保存失败";
	}

	protected String text(EditText view) {
		return view.getText().toString().trim();
	}

	protected String selected(Spinner spinner, List<String> keys) {
		int position = spinner.getSelectedItemPosition();
		return position < 0 ? "" : keys.get(position);
	}

	private ArrayAdapter<String> adapter(List<String> items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	private ArrayAdapter<String> adapter(Map<String, String> map, List<String> keys, List<String> values) {
		for (String key : map.keySet()) {
			keys.add(key);
			values.add(map.get(key));
		}
		return adapter(values);
	}
}

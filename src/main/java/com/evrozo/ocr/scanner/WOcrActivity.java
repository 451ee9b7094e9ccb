/*
 * Camera screen that scans a document for the engine chosen by getTengineID and returns the
 * recognized InfoCollection to the caller. The base CaptureActivity drives the camera and calls
 * back through the overridden hooks: the layout, scan box and surface getters, resultCallBack and
 * showTip. onCreate binds the views those getters return, and onClick handles flash, orientation,
 * mode switching and photo capture.
 */
package com.evrozo.ocr.scanner;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.syrirex.TengineID;
import com.evrozo.ocr.scanner.engine.InfoCollection;
import com.evrozo.ocr.scanner.view.ScanBoxView;
import com.cytarix.pec.spread.R;

/**
 * 扫描识别界面，识别结果通过 setResult 返回给调用方
 */
public class WOcrActivity extends CaptureActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate, then sized and given a tip text for the current engine ID each time
	 * getScanBoxViewByCustom runs.
	 */
	private ScanBoxView scanBoxView;
	private SurfaceView surfaceView;
	/**
	 * Local record of the torch state; it starts false, so the first flash tap opens the light and
	 * shows the open icon.
	 */
	private boolean isFlashlightOpen;

	private InfoCollection info;
	/**
	 * Built once in onCreate; showTip shows it only when it is non-null.
	 */
	TipDialog tip;

	@Override
	protected int getPortraitContentViewIDByCustom() {
		return R.layout.activity_w_ocr_portrait;
	}

	@Override
	protected int getLandscapeContentViewIDByCustom() {
		return R.layout.activity_w_ocr_landscape;
	}

	@Override
	protected ScanBoxView getScanBoxViewByCustom() {
		// Both helpers change and return the same instance; they read the field assigned in
		// onCreate, so this hook relies on onCreate having run.
		ScanBoxView v= setWidthHeight(scanBoxView);
		setTipText(v);
		return v;
	}

	@Override
	protected SurfaceView getSurfaceViewByCustom() {
		return surfaceView;
	}

	@Override
	protected void resultCallBack(InfoCollection info, Bitmap decodeBitmap) {
		this.info=info;
		// The result reuses the launching intent, so any extras the caller put in come back
		// alongside "info".
		Intent data=getIntent();
		Bundle b=new Bundle();	
		b.putSerializable("info", info);
		data.putExtras(b);
		// 601 is the result code the caller has to match; finish closes the screen right after the
		// result is set.
		setResult(601, data);
		finish();

	}

	@Override
	public void showTip() {
		if(tip!=null){
			tip.show();
		}
		// Re-enabled even when tip is null, so another photo can be taken.
		findViewById(R.id.capture_takepic).setEnabled(true);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scanBoxView = (ScanBoxView) findViewById(R.id.scanboxview);
		surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
		tip =new TipDialog.Builder(this).create();

		findViewById(R.id.capture_close).setOnClickListener(this);
		findViewById(R.id.capture_flashlight).setOnClickListener(this);
		findViewById(R.id.capture_screen_rotation).setOnClickListener(this);
		findViewById(R.id.capture_mode_change).setOnClickListener(this);
		findViewById(R.id.capture_takepic).setOnClickListener(this);
		// The MODE extra is unboxed as an Integer; a value of 1 hides the take-picture button from
		// the start, and any other value leaves it shown.
		if ((Integer) getIntent().getSerializableExtra("MODE") == 1) {
			findViewById(R.id.capture_takepic).setVisibility(View.GONE);
		}
		// INVISIBLE rather than GONE keeps the button's space in the layout on devices without a
		// flash.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			findViewById(R.id.capture_flashlight).setVisibility(View.INVISIBLE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.capture_flashlight) {
			// The flag flips only after the light call, and the icon follows the new state:
			// closed, tap, openFlashLight, open icon, flag true.
			if (isFlashlightOpen) {
				closeFlashLight();
				((ImageView)findViewById(R.id.capture_flashlight)).setImageResource(R.drawable.screen_highlight_close);
				isFlashlightOpen = false;
			} else {
				openFlashLight();
				((ImageView)findViewById(R.id.capture_flashlight)).setImageResource(R.drawable.screen_highlight_open);
				isFlashlightOpen = true;
			}

		} else if (id == R.id.capture_screen_rotation) {
			changeScreenOrientation();

		} else if (id == R.id.capture_mode_change) {
			// Toggles between the base class's two modes; entering take mode rereads
			// IS_DECODE_IN_RECT each time, defaulting to true when the extra is absent.
			if (mode == TAKE_MODE) {
				setScanMode();
				findViewById(R.id.capture_takepic).setVisibility(View.GONE);
			} else {
				setTakeMode();
				isDecodeInRect = getIntent().getBooleanExtra("IS_DECODE_IN_RECT", true);
				findViewById(R.id.capture_takepic).setVisibility(View.VISIBLE);
			}

		} else if (id == R.id.capture_close) {
			finish();

		} else if (id == R.id.capture_takepic) {
			takePicture();
			// The button stays disabled while the photo is decoded; showTip enables it again when
			// the photo gave no result.
			findViewById(R.id.capture_takepic).setEnabled(false);

		}
	}
	@Override
	protected void onPause() {
		super.onPause();

	}
	
	/**
	 * Sets box sizes for four engine IDs; TIDJSZCARD and TIDXSZCARD share the same values,
	 * TIDBIZLIC differs only by a barcode height of 120, and any other ID keeps the view's
	 * existing sizes.
	 */
	private ScanBoxView setWidthHeight(ScanBoxView scanBoxView) {
		if (getTengineID() == TengineID.TIDLPR) {
			scanBoxView.setmBarcodeRectWidth(85);
			scanBoxView.setBarcodeRectHeight(35);
			scanBoxView.setmQRCodeRectWidth(65);
			scanBoxView.setmQRCodeRectHeight(35);
		} else if (getTengineID() == TengineID.TIDJSZCARD) {
			scanBoxView.setmBarcodeRectWidth(85);
			scanBoxView.setBarcodeRectHeight(67);
			scanBoxView.setmQRCodeRectWidth(65);
			scanBoxView.setmQRCodeRectHeight(67);
		} else if (getTengineID() == TengineID.TIDXSZCARD) {
			scanBoxView.setmBarcodeRectWidth(85);
			scanBoxView.setBarcodeRectHeight(67);
			scanBoxView.setmQRCodeRectWidth(65);
			scanBoxView.setmQRCodeRectHeight(67);
		} else if (getTengineID() == TengineID.TIDBIZLIC) {
			scanBoxView.setmBarcodeRectWidth(85);
			scanBoxView.setBarcodeRectHeight(120);
			scanBoxView.setmQRCodeRectWidth(65);
			scanBoxView.setmQRCodeRectHeight(67);
		}
		return scanBoxView;
	}
	
	/**
	 * Picks a prompt naming the document to align in the box for ten engine IDs; for any other ID
	 * the existing tip text stays.
	 */
	private ScanBoxView setTipText(ScanBoxView scanBoxView) {
		if (getTengineID() == TengineID.TIDLPR) {
			scanBoxView.setMyTipText("将车牌放入框内，并对齐边缘");
		} else if (getTengineID() == TengineID.TIDBANK) {
			scanBoxView.setMyTipText("将银行卡放入框内，并对齐边缘");
		} else if (getTengineID() == TengineID.TIDCARD2) {
			scanBoxView.setMyTipText("将身份证放入框内，并对齐边缘");
		} else if (getTengineID() == TengineID.TIDXSZCARD) {
			scanBoxView.setMyTipText("将行驶证放入框内，并对齐边缘");
		} else if (getTengineID() == TengineID.TIDJSZCARD) {
			scanBoxView.setMyTipText("将驾驶证放入框内，并对齐边缘");
		} else if (getTengineID() == TengineID.TIDTICKET) {
			scanBoxView.setMyTipText("将火车票放入框内，并对齐边缘");
		} else if (getTengineID() == TengineID.TIDSSCCARD) {
			scanBoxView.setMyTipText("将社保卡放入框内，并对齐边缘");
		} else if (getTengineID() == TengineID.TIDPASSPORT) {
			scanBoxView.setMyTipText("将护照放入框内，并对齐边缘");
		} else if (getTengineID() == TengineID.TIDBIZLIC) {
			scanBoxView.setMyTipText("将营业执照放入框内，并对齐边缘");
		}else if (getTengineID() == TengineID.TIDEEPHK) {
			scanBoxView.setMyTipText("将港澳通行证放入框内，并对齐边缘");
		}
		return scanBoxView;
	}
}

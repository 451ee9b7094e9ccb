/*
 * onDraw recomputes the box on every draw through getBoxRect, which CameraManager also calls to
 * map the box into frame coordinates. This keeps the drawn box and the decoded region the same
 * rectangle. The decode thread updates the alignment mask and the dot count through volatile
 * fields and postInvalidate, while the scan line animates itself by scheduling its own redraws. A
 * size change clears CameraManager's cached box.
 */
package com.evrozo.ocr.scanner.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.evrozo.ocr.scanner.camera.CameraManager;
import com.cytarix.pec.spread.R;

/**
 * Draws the scan box over the preview: the dimmed surround, the corners, the edges the engine found
 * aligned, a moving scan line and the tip, with one dot per frame tried.
 * The box sizes are a width in percent of the view and a height in the same units (a card's
 * proportions); the "barcode" pair is used where sbv_isBarcode is set (the landscape layout).
 */
public class ScanBoxView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraManager cameraManager;

	private int maskColor;
	private int cornerColor;
	private int cornerSize;
	private int cornerLength;
	private int borderColor;
	private int borderSize;
	private int alignmentColor;
	private int alignmentSize;
	private boolean isShowAlignmentLine;
	private int scanLineColor;
	private int scanLineSize;
	private boolean isShowScanLine;
	private Bitmap scanLineBitmap;
	private int animTime;
	private int tipTextColor;
	private int tipTextSize;
	private boolean isBarcode;
	private int barcodeRectWidth;
	private int barcodeRectHeight;
	private int qrCodeRectWidth;
	private int qrCodeRectHeight;
	private String myTipText;

	/**
	 * Written from the decode thread and read in onDraw on the UI thread, hence volatile.
	 */
	private volatile int alignmentLine;
	private volatile int pointCount;
	/**
	 * Y of the scan line's top edge in view pixels; it moves one line height per draw and wraps
	 * back to the box top.
	 */
	private int scanLineTop;

	public ScanBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dimension defaults below are in dp and converted with the density; for example, a 3 dp
		// corner is 9 px at density 3.
		float dp = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScanBoxView);
		maskColor = a.getColor(R.styleable.ScanBoxView_sbv_maskColor, 0x60000000);
		cornerColor = a.getColor(R.styleable.ScanBoxView_sbv_cornerColor, 0xFF1E90FF);
		cornerSize = a.getDimensionPixelSize(R.styleable.ScanBoxView_sbv_cornerSize, (int) (3 * dp));
		cornerLength = a.getDimensionPixelSize(R.styleable.ScanBoxView_sbv_cornerLength, (int) (20 * dp));
		borderColor = a.getColor(R.styleable.ScanBoxView_sbv_borderColor, 0xFFFFFFFF);
		borderSize = a.getDimensionPixelSize(R.styleable.ScanBoxView_sbv_borderSize, 1);
		alignmentColor = a.getColor(R.styleable.ScanBoxView_sbv_alignmentColor, 0xFF00FF00);
		alignmentSize = a.getDimensionPixelSize(R.styleable.ScanBoxView_sbv_alignmentSize, (int) (4 * dp));
		isShowAlignmentLine = a.getBoolean(R.styleable.ScanBoxView_sbv_isShowAlignmentLine, true);
		scanLineColor = a.getColor(R.styleable.ScanBoxView_sbv_scanLineColor, 0xFF1E90FF);
		scanLineSize = a.getDimensionPixelSize(R.styleable.ScanBoxView_sbv_scanLineSize, (int) (2 * dp));
		isShowScanLine = a.getBoolean(R.styleable.ScanBoxView_sbv_isShowScanLine, true);
		if (a.getBoolean(R.styleable.ScanBoxView_sbv_isShowDefaultGridScanLineDrawable, false)) {
			scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qrcode_default_grid_scan_line);
		} else if (a.getBoolean(R.styleable.ScanBoxView_sbv_isShowDefaultScanLineDrawable, false)) {
			scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.qrcode_default_scan_line);
		}
		animTime = a.getInt(R.styleable.ScanBoxView_sbv_animTime, 1000);
		tipTextColor = a.getColor(R.styleable.ScanBoxView_sbv_tipTextColor, 0xFFFFFFFF);
		tipTextSize = a.getDimensionPixelSize(R.styleable.ScanBoxView_sbv_tipTextSize, (int) (14 * dp));
		isBarcode = a.getBoolean(R.styleable.ScanBoxView_sbv_isBarcode, false);
		barcodeRectWidth = a.getInt(R.styleable.ScanBoxView_sbv_barcodeRectWidth, 85);
		barcodeRectHeight = a.getInt(R.styleable.ScanBoxView_sbv_barcodeRectHeight, 54);
		qrCodeRectWidth = a.getInt(R.styleable.ScanBoxView_sbv_qrcodeRectWidth, 65);
		qrCodeRectHeight = a.getInt(R.styleable.ScanBoxView_sbv_qrcodeRectHeight, 54);
		// The tip is chosen once, here, from isBarcode; setMyTipText can replace it later.
		myTipText = a.getString(isBarcode ? R.styleable.ScanBoxView_sbv_barCodeTipText : R.styleable.ScanBoxView_sbv_qrCodeTipText);
		a.recycle();
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	/** The box, centred in a view of the given size. */
	public Rect getBoxRect(int width, int height) {
		// Width comes first. A 1080 px view with 85 units gives 918 px, and a height of 918*54/85
		// = 583. If that exceeds 90% of the view height, both sides shrink to the limit and keep
		// the ratio: a 600 px view caps the height at 540 and the width at 918*540/583 = 850.
		int units = isBarcode ? barcodeRectWidth : qrCodeRectWidth;
		int boxWidth = width * units / 100;
		int boxHeight = boxWidth * (isBarcode ? barcodeRectHeight : qrCodeRectHeight) / units;
		if (boxHeight > height * 9 / 10) {
			boxWidth = boxWidth * (height * 9 / 10) / boxHeight;
			boxHeight = height * 9 / 10;
		}
		// Integer halves centre the box; an odd leftover pixel ends up on the right or at the
		// bottom.
		int left = (width - boxWidth) / 2;
		int top = (height - boxHeight) / 2;
		return new Rect(left, top, left + boxWidth, top + boxHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (cameraManager != null) {
			// The cached frame-space box depends on the view size, so it must be recomputed after
			// a resize.
			cameraManager.setFramingRectInPreviewNull();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		Rect box = getBoxRect(width, height);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		// Four rectangles dim everything outside the box: full-width bands above and below it, and
		// side strips only as tall as the box.
		canvas.drawRect(0, 0, width, box.top, paint);
		canvas.drawRect(0, box.top, box.left, box.bottom, paint);
		canvas.drawRect(box.right, box.top, width, box.bottom, paint);
		canvas.drawRect(0, box.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderSize);
		canvas.drawRect(box, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(cornerColor);
		int c = cornerLength;
		int s = cornerSize;
		// Each corner is two bars, cornerLength long and cornerSize thick, one horizontal and one
		// vertical, drawn inside the box over the border.
		canvas.drawRect(box.left, box.top, box.left + c, box.top + s, paint);
		canvas.drawRect(box.left, box.top, box.left + s, box.top + c, paint);
		canvas.drawRect(box.right - c, box.top, box.right, box.top + s, paint);
		canvas.drawRect(box.right - s, box.top, box.right, box.top + c, paint);
		canvas.drawRect(box.left, box.bottom - s, box.left + c, box.bottom, paint);
		canvas.drawRect(box.left, box.bottom - c, box.left + s, box.bottom, paint);
		canvas.drawRect(box.right - c, box.bottom - s, box.right, box.bottom, paint);
		canvas.drawRect(box.right - s, box.bottom - c, box.right, box.bottom, paint);

		// Edges the engine found aligned: 1 top, 2 left, 4 right, 8 bottom.
		if (isShowAlignmentLine) {
			paint.setColor(alignmentColor);
			int a = alignmentSize;
			// Read once into a local, so all four edges use the same mask even if the decode
			// thread changes it during the draw.
			int line = alignmentLine;
			if ((line & 1) != 0) canvas.drawRect(box.left, box.top, box.right, box.top + a, paint);
			if ((line & 2) != 0) canvas.drawRect(box.left, box.top, box.left + a, box.bottom, paint);
			if ((line & 4) != 0) canvas.drawRect(box.right - a, box.top, box.right, box.bottom, paint);
			if ((line & 8) != 0) canvas.drawRect(box.left, box.bottom - a, box.right, box.bottom, paint);
		}

		if (isShowScanLine) {
			// The line restarts at the box top when it lies outside the box (first draw, or a
			// moved box) or would pass the bottom; otherwise it steps down by its own height.
			scanLineTop = scanLineTop < box.top || scanLineTop >= box.bottom - scanLineSize ? box.top : scanLineTop + scanLineSize;
			// Inset by the corner thickness, so the line does not cover the corner bars.
			Rect lineRect = new Rect(box.left + s, scanLineTop, box.right - s, scanLineTop + scanLineSize);
			if (scanLineBitmap != null) {
				canvas.drawBitmap(scanLineBitmap, null, lineRect, paint);
			} else {
				paint.setColor(scanLineColor);
				canvas.drawRect(lineRect, paint);
			}
			// The delay makes one sweep take about animTime. For example, 1000 ms, a 6 px line and
			// a 600 px box give 10 ms per step. The delay is floored at 10 ms, the height is
			// guarded against zero, and only the box area is redrawn.
			postInvalidateDelayed(Math.max(10, animTime * scanLineSize / Math.max(1, box.height())),
					box.left, box.top, box.right, box.bottom);
		}

		if (myTipText != null) {
			paint.setColor(tipTextColor);
			paint.setTextSize(tipTextSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Zero to three dots cycle with the count; 5 tries give 5 % 4 = 1 dot.
			String dots = "...".substring(0, pointCount % 4);
			canvas.drawText(myTipText + dots, width / 2, box.bottom + tipTextSize * 2, paint);
		}
	}

	public void drawViewfinder() {
		invalidate();
	}

	/** Called from the decode thread with the engine's edge mask. */
	public void setAlignmentLine(int alignmentLine) {
		// postInvalidate is used rather than invalidate, since the caller is not the UI thread.
		this.alignmentLine = alignmentLine;
		postInvalidate();
	}

	public void addCurrentPointCount() {
		// Each call adds one dot step to the tip; clearPointProgress removes the dots.
		pointCount++;
		postInvalidate();
	}

	public void clearPointProgress() {
		pointCount = 0;
		postInvalidate();
	}

	/**
	 * The size setters neither redraw nor clear CameraManager's cached box; follow them with
	 * setFramingRectInPreviewNull and drawViewfinder for the new size to show and be decoded.
	 */
	public void setmBarcodeRectWidth(int barcodeRectWidth) {
		this.barcodeRectWidth = barcodeRectWidth;
	}

	public void setBarcodeRectHeight(int barcodeRectHeight) {
		this.barcodeRectHeight = barcodeRectHeight;
	}

	public void setmQRCodeRectWidth(int qrCodeRectWidth) {
		this.qrCodeRectWidth = qrCodeRectWidth;
	}

	public void setmQRCodeRectHeight(int qrCodeRectHeight) {
		this.qrCodeRectHeight = qrCodeRectHeight;
	}

	public void setMyTipText(String myTipText) {
		this.myTipText = myTipText;
		postInvalidate();
	}
}

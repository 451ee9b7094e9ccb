/*
 * Shows one or two photos, named in a comma-separated "photoName" extra, as pages of a pager. The
 * current page is shown as "k/N". Each page decodes its own bitmap and has zoom controls that
 * rescale that bitmap through a Matrix. The fields bmp, ivShowPic and zoomControls point to one
 * page at a time. showPictureView leaves them on the last page built, and selectPage points them
 * back at a page before that page is scaled.
 */
package com.cytarix.pec.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.spread.R;

import java.util.ArrayList;

public class ShowPicture extends AbstractBaseActivity {
	private String photoNameAll;
	private String photoName;
	private String photoType;
	private TextView pageCount;
	private ArrayList<View> pageViews;
	private PageViewController pageView;
	private boolean cameraFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pic_container);
		Bundle bundle = getIntent().getExtras();
		setTitle("照片查看");
		photoNameAll = bundle.getString("photoName");
		photoType = bundle.getString("photoType");
		// cameraFlag starts from the boolean under "photoType", defaulting to true; the second
		// photo is always loaded with it set to false.
		cameraFlag = bundle.getBoolean("photoType", true);
		pageCount = (TextView) findViewById(R.id.curr_page);
		pageViews = new ArrayList<View>();
		LinearLayout parent = (LinearLayout) findViewById(R.id.show_container);
		pageView = new PageViewController(this, mPageChange, parent, pageViews,
				false, pageCount);

		// Only the first two names are used: "a,b,c" shows a and b.
		if (photoNameAll.indexOf(",") == -1) {
			photo = new String[] { photoNameAll };
		} else {
			photo = new String[] { photoNameAll.split(",")[0],
					photoNameAll.split(",")[1] };
		}
		try {
			showPictureView();
		} catch (Exception e) {
			Log.e("显示照片异常",e);
		}
		// The page list is filled before it is given to the controller, so the counter can start
		// at "1/N" with N pages.
		pageView.setPageViews(pageViews);
		pageCount.setText("1/" + pageViews.size());
		pageView.SetPageViewPosition(0);
	}

	/**
	 * 显示照片
	 */
	private void showPictureView() {
		for (int i = 0; i < photo.length; i++) {
			// Only the last decoded bitmap is kept in bmp; each page keeps its own bitmap for
			// zooming, so bmp is cleared before the next one is decoded.
			if (bmp != null && !bmp.isRecycled()) {
				bmp = null;
			}
			try {
				photoName = photo[i];
				View kpiContent = LayoutInflater.from(this).inflate(
						R.layout.show_pic, null);
				tvTitle = (TextView) kpiContent
						.findViewById(R.id.tv_showpic_title);
				ivShowPic = (ImageView) kpiContent
						.findViewById(R.id.iv_show_pic);
				if (photoName == null || "".equals(photoName)) {
					ivShowPic.setBackgroundResource(R.drawable.noimage);
				} else {
					tvTitle.setText(photoType == null ? "" : photoType);
					// 图片解码参数
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// A sample size of 2 decodes at half width and half height, one quarter of the
					// pixels.
					options.inSampleSize = 2;
					if (i == 1) {
						cameraFlag = false;
					}
					bmp = loadBitmap(this.getImagePath(photoName), true,
							options, cameraFlag);
				}
				if (bmp != null) {
					ivShowPic.setImageBitmap(bmp);
					primaryWidth = bmp.getWidth();
					primaryHeight = bmp.getHeight();
					oldWidth = bmp.getWidth();
					oldHeight = bmp.getHeight();
					// The factor starts at 1.25 and the scale(2, 2) call below doubles it. Each
					// page therefore first appears at 2.5 times its decoded size.
					scaleHeight = 1.25;
					scaleWidth = 1.25;
					zoomControls = (ZoomControls) kpiContent
							.findViewById(R.id.zoomControls1);
					// Final copies pin this page's bitmap, view and controls, since the shared
					// fields are overwritten on the next loop pass.
					final Bitmap pageBmp = bmp;
					final ImageView pageIv = ivShowPic;
					final ZoomControls pageZoom = zoomControls;
					zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							selectPage(pageBmp, pageIv, pageZoom);
							scale(1.25, 1.25, pageIv);
						}
					});
					zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
					public void onClick(View v) {
							selectPage(pageBmp, pageIv, pageZoom);
							scale(0.8, 0.8, pageIv);
						}
					});
					scale(2, 2, ivShowPic);
				} else {
					ivShowPic.setBackgroundResource(R.drawable.noimage);
				}
				pageViews.add(kpiContent);
			} catch (Exception e) {
				Log.e("相片陈列异常",e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers an empty click listener on whichever image view the shared field holds at that
		// moment.
		ivShowPic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bmp != null) {
			// Only the bitmap in bmp is recycled: the last one decoded or the last one selected
			// for zooming.
			bmp.recycle();
		}
	}

	/**
	 * Points the shared fields at the touched page and resets its base size. The scale factor is
	 * not reset, so zooming continues from the factor left by the previous scale.
	 */
	private void selectPage(Bitmap pageBmp, ImageView pageIv, ZoomControls pageZoom) {
		bmp = pageBmp;
		ivShowPic = pageIv;
		zoomControls = pageZoom;
		primaryWidth = oldWidth = pageBmp.getWidth();
		primaryHeight = oldHeight = pageBmp.getHeight();
	}

	private void scale(double scale_width, double scale_height,
			ImageView ivShowPic) {
		if (oldWidth > primaryWidth || oldHeight > primaryHeight) {
			return;
		}
		try {
			// Zoom-in is turned off once the current factor times the original size reaches the
			// display width or height. The check uses the factor before this step is applied.
			if ((scale_width > 1 && scaleWidth * primaryWidth >= getWindowManager()
					.getDefaultDisplay().getWidth())
					|| (scale_width > 1 && scaleHeight * primaryHeight >= getWindowManager()
							.getDefaultDisplay().getHeight())) {
				zoomControls.setIsZoomInEnabled(false);
			} else {
				zoomControls.setIsZoomInEnabled(true);
			}
			scaleWidth *= scale_width;
			scaleHeight *= scale_height;
			Matrix matrix = new Matrix();
			matrix.postScale((float) scaleWidth, (float) scaleHeight);
			// Each step scales the original bitmap by the accumulated factor, rather than
			// rescaling the last scaled image. For example, 2.5 × 1.25 gives 3.125, and a zoom-out
			// from there gives 2.5.
			Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, primaryWidth,
					primaryHeight, matrix, true);
			ivShowPic.setImageBitmap(newBmp);

		} catch (Exception e) {
			Log.e("zoom异常",e);
		}
	}

	private final ViewPager.OnPageChangeListener mPageChange = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int arg0) {
			// eventLocked is true only while the pager reports scrolling and is cleared on any
			// state change or page selection; state 1 is dragging.
			eventLocked = false;
			switch (arg0) {
			case 1:
				System.out.println("正在滑动");
				break;
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			eventLocked = true;
		}

		public void onPageSelected(int arg0) {
			eventLocked = false;
			// The pager position starts at 0, so position 1 of two pages shows "2/2".
			pageCount.setText((arg0 + 1) + "/" + pageViews.size());
		}
	};
	private boolean eventLocked;
	private Bitmap bmp = null;
	private double scaleWidth;
	private double scaleHeight;
	private ImageView ivShowPic;
	private int oldWidth = 1;
	private int oldHeight = 1;
	private int primaryWidth;
	private int primaryHeight;
	private ZoomControls zoomControls;
	private TextView tvTitle;
	String[] photo;
}

/*
 * Lets the user draw a signature on a white bitmap that fills the screen width. Each touch move
 * draws one line segment onto the shared canvas with the shared paint. The settings dialog, opened
 * by the Menu key or Set, rebuilds the pen from its controls when confirmed. Cha switches between
 * a white eraser pen and the pen last chosen. save writes the bitmap as a JPEG named after its MD5
 * and returns that name to the caller.
 */
package com.cytarix.pec.VisitTask.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.common.ImageProcessingTools;
import com.cytarix.pec.common.Utils;
import com.cytarix.pec.spread.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 签名
 */
public class SignatureDrawerActivity extends AbstractBaseActivity implements OnTouchListener,OnClickListener{
	private ImageView iv;// 显示图片控件
	private Bitmap baseBitmap;// 基础图片
	private Canvas canvas;// 画布
	private Paint paint;// 画笔
	/**
	 * strokeWidth, color, strokeCap and alpha keep the user's chosen pen, so Cha can restore it
	 * after the eraser has changed the paint.
	 */
	private float strokeWidth;// 画笔粗细
	/**
	 * The last touch point: set on ACTION_DOWN and moved forward after each segment, so the next
	 * segment starts where the previous one ended. Cha also reads it.
	 */
	int startX;// 起始点X坐标
	int startY;// 起始点Y坐标
	private int color;// 画笔颜色
	private Cap strokeCap;// 画笔笔触类型
	private int alpha;//画笔的透明度
	private int w;// 屏幕宽
	private int h;// 屏幕高
	private String signName;//签名名称
	private View setting;//设置的布局
	private SeekBar size_SeekBar;//画笔大小控件
	private RadioButton red_radio;//画笔颜色 控件
	private RadioButton green_radio;
	private RadioButton blue_radio;
	private RadioButton yellow_radio;
	private RadioButton blank_radio;
	private AlertDialog alert;//设置 提示框
	private RadioButton defaule_radio;//画笔笔触类型 控件
	private RadioButton round_radio;
	private RadioButton square_radio;
	private SeekBar alpha_SeekBar;//画笔透明度控件
	private Button node_bt;//橡皮擦/涂鸦 切换控件
	Long time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before any content is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 全屏
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.signature_main);
		iv = (ImageView) this.findViewById(R.id.iv);
		paint = new Paint();
		strokeWidth = 5f;
		paint.setStrokeWidth(strokeWidth);// 设置画笔粗细
		color = Color.BLACK;
		paint.setColor(color);
		signName = getIntent().getStringExtra("signName");
		strokeCap = Cap.ROUND;
		alpha = 255;
		paint.setAntiAlias(true);// 去除锯齿
		paint.setDither(true);// 防抖动
		w = getWindowManager().getDefaultDisplay().getWidth(); // 获得屏幕的宽
		// The bitmap is 50 pixels shorter than the display: a display 1920 pixels high gives a
		// 1870-pixel bitmap.
		h = getWindowManager().getDefaultDisplay().getHeight() - 50; // 获得屏幕的高
		baseBitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);// 创建一个bitmap
		canvas = new Canvas(baseBitmap); 
		// The bitmap starts as transparent pixels; filling it white makes the saved JPEG show a
		// white background.
		canvas.drawColor(Color.WHITE);	
		node_bt=(Button) this.findViewById(R.id.node_bt);
		iv.setOnTouchListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(SignatureDrawerActivity.this);// 创建对话框的builder对象
		builder.setTitle("设置");
		setting = LayoutInflater.from(this).inflate( R.layout.signature_setting, null);// 设置中的布局
		builder.setView(setting);
		// Only the confirm button has this activity as its listener, so onClick applies the
		// settings. The neutral button has no listener and just closes the dialog.
		builder.setNegativeButton("确定", this);
		builder.setNeutralButton("关闭", null);// 设置中立按钮
		alert = builder.create();
		// These controls belong to the inflated settings view, so they are looked up there and not
		// in the activity layout.
		size_SeekBar=(SeekBar) setting.findViewById(R.id.sise_seekBar);
		defaule_radio=(RadioButton) setting.findViewById(R.id.default_radio);
		round_radio=(RadioButton) setting.findViewById(R.id.round_radio);
		square_radio=(RadioButton) setting.findViewById(R.id.square_radio);
		alpha_SeekBar=(SeekBar) setting.findViewById(R.id.aphilt_seekBar);
		red_radio=(RadioButton) setting.findViewById(R.id.red_radio);
		green_radio=(RadioButton) setting.findViewById(R.id.green_radio);
		blue_radio=(RadioButton) setting.findViewById(R.id.bule_radio);
		yellow_radio=(RadioButton) setting.findViewById(R.id.yellow_radio);
		blank_radio=(RadioButton) setting.findViewById(R.id.blank_radio);
	}
	/**
	 * 保存签名方法
	 * 
	 * @param view
	 */
	public void save(View view){
		try {
			// 存储文件夹（初始化同步会删掉照片文件夹）
			Utils.createDirs();
			//删除旧签名
			if(!"".equals(signName)){
				File sign = new File(getImagePath(signName));
				if(sign.exists()){
					sign.delete();
				}
			}
			// The bitmap is first written at full JPEG quality to a fixed temporary name. That
			// file is then renamed to the MD5 of its content, so the final name depends on the
			// drawing.
			File file = new File(getImagePath("picture.jpg"));
			FileOutputStream fos = new FileOutputStream(file.getPath());
			baseBitmap.compress(CompressFormat.JPEG, 100, fos);
			//	获取md5编码
			String md5PhotoName = ImageProcessingTools.getMD5Name(file)+".jpg";
			//	生成md5编码的文件
			file.renameTo(new File(getImagePath(md5PhotoName)));
			//	拷贝到同步文件夹
			copyFile(getImagePath(md5PhotoName),getTempImagePath(md5PhotoName));
			file.delete();
			Toast.makeText(SignatureDrawerActivity.this,"保存图片成功",Toast.LENGTH_SHORT).show();
			fos.close();
			Intent data = new Intent();
			data.putExtra("signFileName",md5PhotoName);
			// Result code 2 and the signFileName extra are what the calling activity receives. On
			// any exception the catch below shows a toast and logs the error, and the activity
			// stays open.
			setResult(2,data);
			finish();
		} catch (Exception e) {
			Toast.makeText(this,"保存图片失败",Toast.LENGTH_SHORT).show();
			Log.e("保存图片失败", e);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu opens the settings dialog and Back closes the activity. Every key, these two
		// included, returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			alert.show();		
			break;
		
		}
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = (int) event.getX();
			startY = (int) event.getY();
			break;
		// Each move event draws from the stored point to the current one, then makes the current
		// point the new start. Many short joined segments form a continuous stroke. The bitmap is
		// set on the view again so the new pixels appear.
		case MotionEvent.ACTION_MOVE:
			int stopX = (int) event.getX();
			int stopY = (int) event.getY();				
			canvas.drawLine(startX, startY, stopX, stopY, paint);			
			startX = (int) event.getX();
			startY = (int) event.getY();
			
			iv.setImageBitmap(baseBitmap);
			break;
		
		default:
			break;
		}
		// Returning true claims the gesture, so this view keeps getting the MOVE events that
		// follow ACTION_DOWN.
		return true;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The width is taken straight from the seek bar progress.
		strokeWidth = size_SeekBar.getProgress();
		paint.setStrokeWidth(strokeWidth);// 设置画笔粗细	
		if(defaule_radio.isChecked()){
			strokeCap=Cap.BUTT;
		}else if(round_radio.isChecked()){
			strokeCap=Cap.ROUND;
		}else if(square_radio.isChecked()){
			strokeCap=Cap.SQUARE;
		}else{
			// If no cap option is checked, the cap is BUTT, the same as the default option.
			strokeCap=Cap.BUTT;
		}
		paint.setStrokeCap(strokeCap);		
		if(red_radio.isChecked()){
			color=Color.RED;
		}else if(green_radio.isChecked()){
			color=Color.GREEN;
		}else if(blue_radio.isChecked()){
			color=Color.BLUE;
		}else if(yellow_radio.isChecked()){
			color=Color.YELLOW;
		}else if(blank_radio.isChecked()){
			color=Color.BLACK;
		}else{
			// If no colour option is checked, the pen becomes red.
			color=Color.RED;
		}	
		paint.setColor(color);		
		// setColor also sets the paint's alpha from the colour, so the seek bar alpha must be
		// applied after it.
		alpha = alpha_SeekBar.getProgress();
		paint.setAlpha(alpha);
	}
	/**
	 * Used by Cha: 0 means the drawing pen is active and 1 means the eraser is active.
	 */
	int i=0;
	public void Set(View v){
		alert.show();
	}
	/**
	 * When the drawing pen is active, this switches to a 20-pixel round white pen and labels the
	 * button for switching back. Otherwise it restores the stored pen settings and labels the
	 * button for the eraser.
	 */
	public void Cha(View v){
		if(i==0){
			 paint.setStrokeWidth(20.0f);
			    // A white colour also makes the paint opaque, so erasing covers strokes fully.
			    paint.setColor(Color.WHITE);// 设置画笔颜色  

			    paint.setStrokeCap(Cap.ROUND);  

			    // A dot is drawn at the last touch point. It only shows once the bitmap is set on
			    // the view again by a move or by Clear.
			    canvas.drawPoint(startX, startY, paint);
			     node_bt.setText("涂鸦");	
			     
			     i=1;
		}else{
			 paint.setStrokeWidth(strokeWidth);// 设置画笔粗细  

			    paint.setColor(color);// 设置画笔颜色  

			      paint.setStrokeCap(strokeCap);  

			    // As in onClick, the alpha is applied after setColor, because setColor would reset
			    // it.
			    paint.setAlpha(alpha); 
			    paint.setAntiAlias(true);// 去除锯齿

				paint.setDither(true);// 防抖动
				  node_bt.setText("橡皮擦");
				  i=0;
		}
	}
	/**
	 * This fills the whole bitmap white, removing all strokes. The pen and eraser state stay as
	 * they are.
	 */
	public void Clear(View v){
		canvas.drawColor(Color.WHITE);
		iv.setImageBitmap(baseBitmap);		
	}
}

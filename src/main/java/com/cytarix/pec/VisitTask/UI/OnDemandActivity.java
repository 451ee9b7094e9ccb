/*
 * Edits a table of (month, quantity) rows attached to the CollResultCurrEntity passed in the
 * intent as "Crc". Rows stored earlier are loaded through TaskManageLogic and drawn first, with
 * row ids 0..n-1 matching their index in ondemandEntityList; rows added with the add button take
 * the ids that follow. Each edit, addition or removal is mirrored in result, keyed by row id as a
 * string and tagged with an operation code, while count keeps a running total of the quantities.
 * Save requires a date and a quantity in every entry of result, passes result to
 * saveOndemandToTemp, returns the total with result code 4 and closes. opearType "View", or a
 * status extra of 2, makes the screen read-only.
 */
package com.cytarix.pec.VisitTask.UI;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.pec.AbstractBaseActivity;
import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.common.KeyboardNumberDialog;
import com.cytarix.pec.common.Utils;
import com.cytarix.pec.entity.CollResultCurrEntity;
import com.cytarix.pec.entity.OndemandEntity;
import com.cytarix.pec.spread.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OnDemandActivity extends AbstractBaseActivity {

	// 定义变量 
	private ImageView add;
	private Button save;
	private LinearLayout record_container;
	private Calendar c;
	private CollResultCurrEntity crc;
	private KeyboardNumberDialog keyboardInDialog = null;
	private ViewGroup.LayoutParams lp;
	/**
	 * Next row id to hand out; it is also the view id of a row's date, quantity and remove views,
	 * and for loaded rows the index into ondemandEntityList.
	 */
	private int id = 0;
	/**
	 * Reset to true at the start of each save before the entries are checked.
	 */
	private boolean canSave = true;
	private List<OndemandEntity> ondemandEntityList = null;
	private TaskManageLogic logic = null;
	/**
	 * Running sum of the quantities of rows on screen: loaded quantities "3" and "5" start it at
	 * 8, and changing the 5 to 7 makes it 10.
	 */
	private int count = 0;
	// 封装插入结果；操作类型 0:无操作 1:新增 2:修改 3:删除
	private final HashMap<String,OndemandEntity> result = new HashMap<String, OndemandEntity>();
	/**
	 * Set from the intent; the value "View" hides the add and save controls and disables every
	 * row.
	 */
	private String opearType = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setTitle(R.string.dataCollectionTitle);
        setContentView(R.layout.ondemand);
		logic = new TaskManageLogic(this);
		// Full width by content height; shared by the header row and every data row.
		lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
        crc = (CollResultCurrEntity) getIntent().getSerializableExtra("Crc");
        opearType = getIntent().getStringExtra("opearType");
        // A status extra of 2 forces read-only mode, whatever opearType the intent carried.
        if(getIntent().getIntExtra("status", 1) == 2){
        	opearType = "View";
        }
        // The stored rows must be loaded before the views are built, because setHistoryDate and
        // the row listeners index into this list.
        ondemandEntityList = logic.getOndemandList(crc);
        findViewByID();
        setListener();
        setHistoryDate();
	}
	
	/**
	 * Must run after findViewByID, which sets record_container and adds the header row that these
	 * rows follow.
	 */
	private void setHistoryDate(){
		for(int i = 0; i < ondemandEntityList.size(); i++){
			addContentView(id, ondemandEntityList.get(i));
			id++;
			OndemandEntity entity = new OndemandEntity();
			entity.setId(id);
			entity.setDate(ondemandEntityList.get(i).getDate());
			entity.setNum(ondemandEntityList.get(i).getNum());
			entity.setOpear(0);
			entity.setStopProductId(ondemandEntityList.get(i).getStopProductId());
			// Integer.parseInt throws if a stored quantity is null or not an integer.
			count = count + Integer.parseInt(entity.getNum());
		}
	}
	/**
	 *  初始化
	 */
	private void findViewByID(){
		add = (ImageView) findViewById(R.id.add);
		save = (Button) findViewById(R.id.save);
		record_container = (LinearLayout) findViewById(R.id.record_container);
		DatePicker datepicker = new DatePicker(this);
		// c starts at today's date and gives the initial date of every DatePickerDialog that
		// showDate opens.
		c = Calendar.getInstance();
        datepicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
		        new DatePicker.OnDateChangedListener() {
		            public void onDateChanged(DatePicker view, int year,
		                                      int monthOfYear, int dayOfMonth) {
		                c.set(year, monthOfYear, dayOfMonth);
		            }
		        });
		
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(lp);
		// 0 is horizontal orientation, so the header cells sit side by side.
		linearLayout.setOrientation(0);
		TextView date = new TextView(this);
		// The width is 9/20 of the screen, with the division done first: 1080 px gives 54 * 9 =
		// 486 px.
		date.setWidth(dm.widthPixels / 20 * 9);
		date.setTextColor(Color.BLACK);
		date.setText("\u65e5\u671f");
		date.setTextSize(16f);
		date.setGravity(Gravity.CENTER);
		linearLayout.addView(date);
		TextView ondemandNum = new TextView(this);
		ondemandNum.setWidth(dm.widthPixels / 20 * 9);
		ondemandNum.setTextColor(Color.BLACK);
		ondemandNum.setTextSize(16f);
		ondemandNum.setText("\u5373\u671f\u54c1\u6570");
		ondemandNum.setGravity(Gravity.CENTER);
		// A 2 px vertical divider is placed between the two header cells; a horizontal divider
		// follows the whole header.
		linearLayout.addView(getSegmentation(1));
		linearLayout.addView(ondemandNum);
		
		record_container.addView(linearLayout);
		record_container.addView(getSegmentation(0));
		//查看
		if("View".equals(opearType)){
			add.setVisibility(View.INVISIBLE);
			save.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 设置监听 (父视图：LinearLayout，一经布局就不再改变)
	 * 1、动态添加一行内容(LinearLayout)，在LinearLayout中动态添加子视图(EditText、EditText、ImageView)：
	 * 2、行之间   的分割线 ：LinearLayout
	 * 3、行上面   的分割线 : LinearLayout
	 */
	private void setListener(){
		// The new row takes the current id, then id is incremented, so the entity's own id is one
		// more than the row id while its key in result is the row id: with two loaded rows, the
		// first added row has id 2, entity id 3 and key "2".
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {// 1、动态添加一行内容(LinearLayout)，在LinearLayout中动态添加子视图(EditText、EditText、ImageView)：
				addContentView(id, null);//执行添加的子函数	
				id++;
				OndemandEntity entity = new OndemandEntity();
				entity.setId(id);
				entity.setStopProductId(Utils.GenerateGUID());
				// Operation 1 marks a new row; its date and quantity stay null until filled in, so
				// save is refused until both are set.
				entity.setOpear(1);
				result.put(String.valueOf((id-1)), entity);
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				canSave = true;
				//检查日期和数量是否为空
	        	Iterator<?> iter = result.entrySet().iterator();
        		// Counts the entries marked as deleted; it is read only when every entry passes
        		// the check, so the loop always runs to the end in that case.
        		int deleteCount = 0;
	            while (iter.hasNext()) {
	                Map.Entry<String,OndemandEntity> entry = (Map.Entry) iter.next();
	                if(entry.getValue().getOpear() == 3){
	                	deleteCount++;
	                }
	                // A deleted stored row still carries its date and quantity, so it passes; a
	                // new row missing either value stops the loop and blocks saving.
	                if(entry.getValue().getDate() == null || entry.getValue().getNum() == null){
	        			canSave = false;
	        			break;
	                }
	            }
	        	if(canSave){
	        		logic.saveOndemandToTemp(result, crc.getVisitTaskID(), crc.getTargetID(), crc.getGroupID(), crc.getKpiId());
					// If nothing was changed, no result is set and the screen just closes.
					if(result.size() > 0){
						Intent intent = new Intent();
						intent.putExtra("count", count);
						crc.setInputValue(String.valueOf(count));
						// Deleting every stored row, with no new row added, reports -1 and clears
						// the input value instead of reporting a total of 0.
						if(ondemandEntityList.size() > 0 && deleteCount == ondemandEntityList.size() && deleteCount == result.size()){
							intent.putExtra("count", -1);
							crc.setInputValue("");
						}
						intent.putExtra("CollResultCurrEntity", crc);
						// The caller receives result code 4 with the total in "count" and the
						// updated entity.
						setResult(4, intent);
					}
	        		OnDemandActivity.this.finish();
	        	}else{
	        		Toast.makeText(OnDemandActivity.this, "请将表格填写完整...", Toast.LENGTH_SHORT).show();
	        	}
			}
		});
	}
	
	/**
	 * 动态添加一行内容子函数
	 */
	private void addContentView(int id, OndemandEntity ondemandEntity){
		// 包裹控件的一个大的空的LinearLayout:父视图
		{
			LinearLayout linearLayoutKPI = new LinearLayout(this);
	        linearLayoutKPI.setLayoutParams(lp);
	        linearLayoutKPI.setOrientation(0);
			EditText date = new EditText(this);
			date.setId(id);
			date.setWidth(dm.widthPixels / 20 * 9);
			date.setOnClickListener(dateListener);
			date.setTextColor(Color.BLACK);
			// The date field cannot be focused, so it can only be changed through the date dialog
			// opened by dateListener.
			date.setFocusable(false);
			date.setSingleLine(false);
			date.setTextSize(16f);
			date.setGravity(Gravity.CENTER_VERTICAL);
			linearLayoutKPI.addView(date);// 父视图把子控件形成一个整体
			EditText num = new EditText(this);
			LayoutInflater inflater = getLayoutInflater();
		    final View keybordlayout = inflater.inflate(R.layout.help_keyboard_number_dialog,
		            (ViewGroup) findViewById(R.id.dialog));
		    // Each row creates a dialog into the shared field, so the touch handler uses whichever
		    // dialog was created last and sets it up again through BuilderUpdate on every touch.
		    keyboardInDialog = new KeyboardNumberDialog(this,
		            keybordlayout);
			num.setId(id);
			num.setTextColor(Color.BLACK);
			num.setWidth(dm.widthPixels / 20 * 9);
			num.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					keyboardInDialog.BuilderUpdate("\u6570\u5b57\u952e\u76d8", 
							new KeyboardNumberDialog.OnTextSetListener() {
                                public void onTextSet(View v,
                                                      String receiveValue) {
                                    String senderValue = getValueFromInteger(receiveValue);
                                    // An empty value (CE on a row that had no quantity) leaves
                                    // the row as it was.
                                    if (TextUtils.isEmpty(senderValue)) {
                                    	return;
                                    }
                                    num.setText(senderValue);
                                    // A stored row swaps its old quantity out of count and is
                                    // marked 2 (modified): an old "5" and a new "8" raise count
                                    // from 10 to 13.
                                    if(num.getId() < ondemandEntityList.size()){
                                    	OndemandEntity entity = ondemandEntityList.get(num.getId());
                                    	count -= Integer.parseInt(entity.getNum());
										entity.setOpear(2);
										entity.setNum(senderValue);
                                    	result.put(String.valueOf(num.getId()), entity);
                                    	count += Integer.parseInt(senderValue);
                                    }else{
                                    	// A new row is already in result from the add button; an
                                    	// earlier quantity, if any, is removed from count before
                                    	// the new one is added.
                                    	OndemandEntity entity = result.get(String.valueOf(num.getId()));
                                    	if(result.get(String.valueOf(num.getId())).getNum() != null){
                                    		count -= Integer.parseInt(result.get(String.valueOf(num.getId())).getNum());
                                    	}
                                    	count += Integer.parseInt(senderValue);
                                    	result.get(String.valueOf(num.getId())).setOpear(1);
                                    	result.get(String.valueOf(num.getId())).setNum(senderValue);
                                    }
								}
							}, num.getText().toString(),
							KeyboardNumberDialog.KeyboardInputType.number);
					keyboardInDialog.show();
					// Returning true consumes the touch, so the numeric dialog handles input in
					// place of the field's own keyboard.
					return true;
				}
			});
			
			linearLayoutKPI.addView(num);
        
			LinearLayout ll = getSegmentation(0);
			ImageView removeImage = new ImageView(this);
			removeImage.setId(id);
			removeImage.setMaxWidth(dm.widthPixels / 10);
			removeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove));
			removeImage.setOnClickListener(new View.OnClickListener() {
						
				public void onClick(View v) {
					// Removes both the row and the divider added just above it.
					record_container.removeView(linearLayoutKPI);
					record_container.removeView(ll);
					// A stored row stays in result marked 3 (deleted) and its quantity leaves
					// count; a new row is simply dropped from result, since it was never stored.
					if(v.getId() < ondemandEntityList.size()){
						OndemandEntity entity = ondemandEntityList.get(v.getId());
						entity.setOpear(3);
						result.put(String.valueOf(v.getId()), entity);
						count -= Integer.parseInt(entity.getNum());
					}else{
						result.remove(String.valueOf(v.getId()));
					}
				}
			});
			linearLayoutKPI.addView(removeImage);
			// Only loaded rows arrive with an entity; rows from the add button start blank.
			if(ondemandEntity != null){
				date.setText(ondemandEntity.getDate());
				num.setText(ondemandEntity.getNum());
			}
// 分行之间的分割线 ：LinearLayout
			record_container.addView(ll);
			record_container.addView(linearLayoutKPI);
			if("View".equals(opearType)){
				date.setEnabled(false);
				num.setEnabled(false);
				removeImage.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * 将输入值转换为数值
	 * 若小于最小值和大于最大值，则以最小值和最大值作为输入值
	 * @param inputValue 输入值
	 * @return 转换后的值
	 */
	protected String getValueFromInteger(String inputValue) {
	    // Returns the input unchanged when it parses as a number within int range, the int bound
	    // as a string when it is outside that range, and "" when it is empty or not a number:
	    // "3000000000" gives "2147483647" and "abc" gives "".
	    String resultValue = inputValue;
	    try {
	        if (!TextUtils.isEmpty(inputValue)) {

		            Double douValue = Double.valueOf(inputValue);

                    if (Integer.MAX_VALUE < douValue) {
    
                        resultValue = "2147483647";
                    } else if (douValue < Integer.MIN_VALUE) {
                        resultValue = "-2147483648";
                    }

	        } else {
	            resultValue = "";
	        }
	    } catch (NumberFormatException e) {
	        Log.e("整型范围内值转换", e);
	        resultValue = "";
	    }

	    return resultValue;
	}
	/**
	 * 显示日期
	 */
	private void showDate(final View v){
		// The dialog opens on the date held in c; only the year and the month (plus 1, since
		// DatePicker months start at 0) go to GetDate.getEditTextDate, and the day is ignored.
		new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
					                      int monthOfYear, int dayOfMonth) {
		            	//此处得到选择的时间
		            	((EditText)v).setText(GetDate.getEditTextDate(year, monthOfYear+1));// 直接改变控件的值
		            	// A stored row is marked 2 (modified) and put into result; a new row keeps
		            	// operation 1 and only has its date updated.
		            	if(v.getId() < ondemandEntityList.size()){
		            		OndemandEntity entity = ondemandEntityList.get(v.getId());
		            		entity.setDate(((EditText)v).getText().toString());
		            		result.put(String.valueOf(v.getId()), entity);
		            		entity.setOpear(2);
		            	}else{
		            		result.get(String.valueOf(v.getId())).setDate(((EditText)v).getText().toString());
		            		result.get(String.valueOf(v.getId())).setOpear(1);
		            	}
		            }
		        }, 
		        c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH)
		        ).show();
	}
	/**
	 * 点击日期框时弹出日期选择
	 */
	private final View.OnClickListener dateListener = new View.OnClickListener() {

		public void onClick(View v) {
			
				showDate(v);
		}
	};
	
	/**
	 * 分区条
	 * *@param SegmentationStatus：分区条的状态 判断分区条是横向的还是纵向的
	 * @return 是返回横向或者纵向的分区条
	 */
	private LinearLayout getSegmentation(int SegmentationStatus){
		// 0 gives a full-width bar 2 px high and 1 gives a full-height bar 2 px wide; any other
		// value leaves the layout params null.
		ViewGroup.LayoutParams lpSegmentation = null;
		LinearLayout Segmentation = new LinearLayout(this);
		if(SegmentationStatus == 0){
			 lpSegmentation = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					2);
			Segmentation.setBackgroundResource(R.drawable.split);
		}else if(SegmentationStatus == 1){
			 lpSegmentation = new ViewGroup.LayoutParams(
					2,
					ViewGroup.LayoutParams.FILL_PARENT);
			Segmentation.setBackgroundResource(R.drawable.split1);
		}
		Segmentation.setLayoutParams(lpSegmentation);
		return Segmentation;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The logic's database is closed once the activity is destroyed; no listener here uses
		// logic after that point.
		logic.closeDB();
	}
}

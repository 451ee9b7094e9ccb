/*
 * Shows one row per TaskListEntity in a list widget, filling a tasklistitem layout for each row
 * and reusing recycled row views through a holder kept in each view's tag. The constructor decodes
 * five bitmaps once, so every row shares the same image objects. getView picks the flag bitmap and
 * the time label from the task's state string, and the review-status text from its check-status
 * string. taskList is public and read by position in getCount, getItem and getView. After
 * releaseResources, getCount reports 0 and getView returns null, so that call belongs at the end
 * of the adapter's life.
 */
package com.cytarix.pec.Customer.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytarix.pec.VisitTask.Logic.TaskManageLogic;
import com.cytarix.pec.common.GetDate;
import com.cytarix.pec.entity.TaskListEntity;
import com.cytarix.pec.spread.R;

import java.io.InputStream;
import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Parent width in pixels; the status icon is sized to width/6 on each side, so a width of 0
	 * gives a zero-sized icon.
	 */
	private int width = 0;
	/**
	 * Rows are indexed directly by adapter position, so any change to this list shows up on the
	 * next getView call.
	 */
	public  ArrayList<TaskListEntity> taskList  = new ArrayList<TaskListEntity>();
	private TaskManageLogic logic = null;
	private Bitmap taskflagred = null;
	private Bitmap taskflgyellow = null;
	private Bitmap taskflaggreen=null;
	private Bitmap haveassets=null;
	private Bitmap notassets=null;
	/**
	 * Holds only the last computed review-status text; each getView call overwrites it before use.
	 */
	private String status;
	private boolean hideStatus = false;
	
	/**
	 * Points at the holder of the row bound most recently, not at one row for good; each row's own
	 * holder lives in its view tag.
	 */
	private MyTaskListHolder holder=null;
	/**
	 * All five bitmaps are decoded here at full size, so the cost is paid once and not on every
	 * row bind.
	 */
	public TaskListAdapter(Context context,int width,boolean hideStatus)
	{
		super();
		this.context = context;
		this.width=width;
		this.hideStatus = hideStatus;
		this.taskflagred = 	getBitmap(R.drawable.taskflagred1);
		this.taskflgyellow = 	getBitmap(R.drawable.taskflgyellow1);
		this.taskflaggreen= getBitmap(R.drawable.taskflaggreen1);
		this.haveassets=getBitmap(R.drawable.haveassets);
		this.notassets=getBitmap(R.drawable.notassets);
		logic = new TaskManageLogic(context);
	}
	
	/**
	 * 取图片
	 * @param resourceId ：资源ID
	 * @return Bitmap
	 */
	private Bitmap getBitmap( int resourceId) {
		// The raw stream is decoded with inSampleSize 1, which keeps full resolution;
		// BitmapFactory returns null if the data cannot be decoded.
		InputStream is = context.getResources().openRawResource(resourceId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1; // 比例
		Bitmap bmp= BitmapFactory.decodeStream(is,null,options);
		return bmp;
	}

	/**
	 * 资源释放
	 */
	public void releaseResources()
	{
		// Clearing these references lets the bitmaps and the context be collected; from here on
		// getCount returns 0.
		context = null;
		taskList = null;
		taskflagred = null;
		taskflgyellow = null;
		taskflaggreen = null;
		haveassets = null;
		notassets = null;
		holder = null;
		System.gc();
	}
	@Override
	public int getCount() {
		// The null check keeps the count valid after releaseResources has cleared the list.
		return taskList == null ? 0:taskList.size();
	}

	@Override
	public Object getItem(int position) {
		// position must lie in 0..getCount()-1; the list is read with no bounds or null check.
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (taskList != null )
		{
			// Child views are looked up only when a new row is inflated; recycled rows reuse the
			// holder's references.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.tasklistitem,	null);
				holder = new MyTaskListHolder();
				holder.tv_CheckStatus = (TextView) convertView.findViewById(R.id.tv_CheckStatus);//審核狀態
				holder.tv_ContacterName = (TextView) convertView.findViewById(R.id.tv_ContacterName);//聯絡人的名字
				holder.tv_Address = (TextView) convertView.findViewById(R.id.tv_Address);//地址
				holder.tv_CustName = (TextView) convertView.findViewById(R.id.tv_CustName);//通路名稱
				holder.tv_Date = (TextView) convertView.findViewById(R.id.tv_Date);//日期
				holder.tv_TaskStatus = (ImageView) convertView.findViewById(R.id.tv_TaskStatus);//任務狀態
				holder.tv_Check = (TextView) convertView.findViewById(R.id.tv_Check);//需要檢查的數目
				holder.tv_FinishTime = (TextView)convertView.findViewById(R.id.tv_Finish_Time);//完成時間
				holder.tv_TaskProduce = (TextView) convertView.findViewById(R.id.tv_Task_Produce);//任務產生方式
				holder.tv_ExecutionOrganize = (TextView)convertView.findViewById(R.id.tv_Execution_Organize);//执行事業處
				holder.tv_TaskType = (TextView)convertView.findViewById(R.id.tv_Task_Type);//任務類型
				// 状态图标按屏幕宽度的六分之一设定大小
				ViewGroup.LayoutParams	params = holder.tv_TaskStatus.getLayoutParams();
				// Integer division sets the square's side: a width of 720 gives 120 px, and so
				// does 725.
				params.height = width/6;
				params.width = width/6;
				holder.tv_TaskStatus.setLayoutParams(params);
				holder.tv_TaskStatus.setMaxHeight(width/6);
				holder.tv_TaskStatus.setMaxWidth(width/6);
				holder.tv_TaskStatus.setMinimumHeight(width/6);
				holder.tv_TaskStatus.setMinimumWidth(width/6);
				convertView.setTag(holder);
			}else {
				// A recycled view brings along the holder set on it when it was first inflated.
				holder = (MyTaskListHolder) convertView.getTag();
			}
			holder.tv_ContacterName.setText(taskList.get(position).get_Contacter_Name());
			holder.tv_Address.setText(taskList.get(position).get_Address());
			holder.tv_CustName.setText(taskList.get(position).get_Cust_Name());

			// The default covers every check status other than "1" or "2", including null, because
			// equals is called on the literal.
			status = "(\u672a\u5ba1\u6838)";
			if("1".equals(taskList.get(position).get_Check_Status())){
				status = "(\u5ba1\u6838\u901a\u8fc7)";
			}else if("2".equals(taskList.get(position).get_Check_Status())){
				status = "(\u5ba1\u6838\u672a\u901a\u8fc7)";
			}
			holder.tv_CheckStatus.setText(status);
			String str_date = "";
			String str_finish_date = "";
			// get_State must not be null here, since equals is called on its result; for any state
			// other than "0", "1" or "2" the icon keeps whatever bitmap the recycled view last
			// showed and the date text stays empty.
			if(taskList.get(position).get_State().equals("0"))//0代表未响应
			{
				holder.tv_TaskStatus.setImageBitmap(taskflagred);
				// The label is a string resource followed by the plan start date formatted by
				// GetDate.
				str_date=context.getResources().getString(R.string.visitSearchTaskTimeLabelPS)+GetDate.getSelectsDate1(taskList.get(position).get_Plan_S_DT());
			}
			else if(taskList.get(position).get_State().equals("1"))//1是已响应
			{
				holder.tv_TaskStatus.setImageBitmap(taskflgyellow);
				str_date=context.getResources().getString(R.string.visitSearchTaskTimeLabelVS)+GetDate.getSelectsDate1(taskList.get(position).get_Visit_S_DT());
			} else if (taskList.get(position).get_State().equals("2"))//2是已执行
			{
				holder.tv_TaskStatus.setImageBitmap(taskflaggreen);
				str_date=context.getResources().getString(R.string.visitSearchTaskTimeLabelVE)+GetDate.getSelectsDate1(taskList.get(position).get_Visit_E_DT());
			}
			holder.tv_Date.setText(str_date);
			holder.tv_Check.setText(taskList.get(position).getItem_list());
			// Without a plan end date the text is set to empty, so a recycled row does not keep
			// the previous task's finish time.
			if (!TextUtils.isEmpty(taskList.get(position).getPLAN_E_DT())) {
				str_finish_date=GetDate.getSelectsDate1(taskList.get(position).getPLAN_E_DT());
			}
			holder.tv_FinishTime.setText(str_finish_date);
			holder.tv_TaskProduce.setText(taskList.get(position).getTASK_SYS_VALUE());//任務產生方式
			holder.tv_ExecutionOrganize.setText(taskList.get(position).getBRANCH_NO());//执行事業處
			holder.tv_TaskType.setText(taskList.get(position).getGUIDE_MARK_VALUES());//任務類型
			view = convertView;
		}
		// view stays null only when taskList is null.
		return view;
	}
	
	
	/**
	 * Caches a row's child views so that binding does not call findViewById each time.
	 */
	class MyTaskListHolder
	{
	
			TextView tv_ContacterName;//联系人
			TextView tv_Address;//地址
			TextView tv_CustName;//客户名称
			TextView tv_CheckStatus;//审核状态
	        TextView tv_Date;//日期
			TextView tv_Check;//检查项目
			TextView tv_FinishTime;//完成时间
			TextView tv_TaskProduce;//任務產生方式
			TextView tv_TaskType;//任務類型
			TextView tv_ExecutionOrganize;//执行事業處
			ImageView tv_TaskStatus;
			
	}

}

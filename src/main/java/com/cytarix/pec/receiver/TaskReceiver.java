/*
 * On every broadcast a background thread syncs and acknowledges new work orders for the signed-in
 * user. The application object's tasksID string carries pending task IDs between runs. IDs left
 * from an earlier run are synced and acknowledged again first. With none left, new IDs are
 * fetched, synced and acknowledged, and their count goes to alerthandler, which shows a
 * notification. The application's inThread flag ends a run at once while another is active.
 */
package com.cytarix.pec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenbedor.myandroidtools.log.Log;
import com.cytarix.framework.sync.SyncOperationBlock;
import com.cytarix.framework.sync.entity.ReturnEntity;
import com.cytarix.framework.sync.entity.SyncInfo;
import com.cytarix.pec.GlobalApplication;

/**
 * 工单信息接收
 */

public class TaskReceiver extends BroadcastReceiver {

	/**
	 * Set in onReceive before the thread starts; both the thread and alerthandler read it.
	 */
	private GlobalApplication Global = null;
	/**
	 * msg.what carries the number of new tasks; the notification is set before that number is
	 * checked.
	 */
	private final Handler alerthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Global.setNotification("您有新任务--示例公司", "现有(" + msg.what + ")条新任务,请及时处理.", "");
			try {
				if (msg.what > 0 ) {
					if(   Global.currentActivity.getClass().getName().equalsIgnoreCase("com.cytarix.pec.ui.MainActivity") )
					{ 
					}    
				}
			} catch (Exception ex) {
				Log.e("Exception", ex);
			}
		}
	};
	@Override
	public void onReceive(Context context, Intent intent) {
		Global = (GlobalApplication) context.getApplicationContext();
		startTaskSync(context);
	}

	private void startTaskSync(final Context context){
		new Thread() {
			public void run() {
				// The flag is cleared in the finally block on every exit, including the early
				// return for a missing user below.
				if(Global.inThread)//如果已经在运行了，就不必再开启新线程
					return;
				Global.inThread = true;
				try{
					if( Global==null || Global.userInfoEntity == null)return;
					
					// IDs are kept here only when an earlier acknowledgment did not succeed, since
					// tasksID is emptied only after success.
					if( Global.tasksID.length() > 1 )
					{
						SyncInfo syncInfo = new SyncInfo();
						syncInfo.setCompanyName( Global.userInfoEntity.getCompanyCode() );
						syncInfo.setEmpId( Global.userInfoEntity.getUserLoginID() );
						syncInfo.setPwd( Global.userInfoEntity.getUserPwd() );
						syncInfo.setEmpCode( Global.userInfoEntity.getUserLoginID() );
						SyncOperationBlock syncOperation = new SyncOperationBlock(context.getApplicationContext(),false, syncInfo);
						ReturnEntity myEntity = syncOperation.execute();
						if (myEntity.isSuccessFlag()) {//同步成功
							String retVal = Global.RemoteLogicManger().setNewTasksReceived( Global.tasksID );
							// A reply longer than ten characters counts as success; only then are
							// tasks marked received and the list emptied, so failures are retried
							// on the next broadcast.
							if( retVal.length() > 10 )//同步成功
							{
								Global.SparePartsManager().setTaskStatus2Received( Global.tasksID,retVal );
								Global.tasksID = "" ;
							}
						}
					}

					// Also runs right after a successful retry above has emptied the list.
					if( Global.tasksID.length() <=1 ){
						Global.tasksID = Global.RemoteLogicManger().getNewTasks( Global.userInfoEntity.getCompanyCode() , Global.userInfoEntity.getUserCode() );
						if( Global.tasksID.length()>0 )
						{
							SyncInfo syncInfo = new SyncInfo();
							syncInfo.setCompanyName( Global.userInfoEntity.getCompanyCode() );
							syncInfo.setEmpId( Global.userInfoEntity.getUserLoginID() );
							syncInfo.setPwd( Global.userInfoEntity.getUserPwd() );
							syncInfo.setEmpCode( Global.userInfoEntity.getUserLoginID() );
							SyncOperationBlock syncOperation = new SyncOperationBlock(context.getApplicationContext(),false, syncInfo);
							ReturnEntity myEntity = syncOperation.execute();
							if (myEntity.isSuccessFlag()) {//同步成功
								String retVal = Global.RemoteLogicManger().setNewTasksReceived( Global.tasksID );
								if( retVal.length() > 10 )//同步成功
								{
									Global.SparePartsManager().setTaskStatus2Received( Global.tasksID,retVal );
									{
										final Message message = new Message();// 用Message携带消息，进行线程间通信
										// Counts comma-separated IDs, e.g. "12,15,18" gives 3;
										// this must happen before tasksID is emptied below.
										message.what = Global.tasksID.split(",").length ;
										alerthandler.sendMessage(message);
									}
									Global.tasksID = "" ;
								}
							}
						}
					}
				}catch(Exception ex){
					// Exceptions are only printed, and the thread ends quietly.
					ex.printStackTrace();
				}
				finally{
					Global.inThread = false;
				}
			}
		}.start();
	}
}

/*
 * Drives a ProgressBar with simulated progress. openProgressBar raises the bar, then a Timer task
 * adds one percent every 300 ms. Each tick posts text made of the info string, the percentage and
 * one to three dots, and the shown value is held at 99. cancelProgressBar jumps the bar to full,
 * sinks it and stops the task. The cancel button runs CancelProgressBarRunnable, which, while
 * lockFlag is set, cancels the pending message by command id and stops the task.
 */
package com.melleren.somewhere.pl;

import android.widget.FrameLayout;

import com.melleren.somewhere.gui.BaseView;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressBar1 {

	public static final int KProgressBarTime = 300; //每隔0.3秒刷一次进度条
	private boolean lockFlag = false;//是否锁定
	private BaseView baseView = null;
	private ProgressBar progressBar = null;
	private TimerTask progressBarTask = null;
	private Timer otherTimer = null;

	public int progressBarValue = 0;//当前进度值
	private String progressBarInfo = "";//进度条要显示的信息
	CancelProgressBarRunnable cancelPbRunnable = null;
	private int cancelCommandId = 0;
	
	public ProgressBar1(BaseView baseView){
		this.baseView = baseView;
		initProgressBar();
	}
	
	public boolean isLockFlag() {
		return lockFlag;
	}
	public void setLockFlag(boolean lockFlag) {
		this.lockFlag = lockFlag;
	}

	private void initProgressBar(){
		progressBar = ProgressBar.createProgressBar(baseView, 0, 100, 0, "", true);
		cancelPbRunnable =  new CancelProgressBarRunnable(0);
		if(otherTimer == null){
			otherTimer = new Timer();
		}
	}
	
	/**
	 * Each call builds a new TimerTask because one can be scheduled only once. The task runs on
	 * the Timer's thread, and update posts the view work to the UI handler.
	 */
	public void enableProgressBarTask(int cancelCmdId){
		// 进度条进度重置为0 
		progressBarValue = 0;
		// 更新进度条显示
		progressBar.update(progressBarValue, progressBarInfo);
		// 创建task实例
		progressBarTask = new ProgressBarTask();
		// 设置退出命令id
		cancelCommandId = this.getCancelPbRunnable().getCancelCmdId();
		// cancelCommandId receives the runnable's previous id before the runnable gets the new
		// one.
		this.getCancelPbRunnable().setCancelCmdId(cancelCmdId);
		// 在进度条显示退出按钮，并设置按钮事件处理为cancelPbRunnable
		progressBar.addCancelButton(this.getCancelPbRunnable());

		// 启动progress bar task
		otherTimer.schedule(progressBarTask, ProgressBar1.KProgressBarTime, ProgressBar1.KProgressBarTime);
	}
	
	/**             
	 * 在界面显示progress bar
	 */
	public void openProgressBar(FrameLayout bodyView, int cancelCmdId){
		progressBar.raise(bodyView);
		enableProgressBarTask(cancelCmdId);
		this.setLockFlag(true);
	}
	
	/**             
	 * 取消显示progress bar
	 */
	public void cancelProgressBar(){
		progressBar.sink(null, true);
		this.setLockFlag(false);
		//让进度条停在这里
		progressBarValue = -1;
		// progressBarTask is null only if no task has been started yet.
		if(progressBarTask != null){
			progressBarTask.cancel();
		}
	}
	
	private class ProgressBarTask  extends TimerTask{
		@Override
		public void run() {
			onProgressBarTask();
		}
		
		private void onProgressBarTask()
		{
			StringBuffer buffer = new StringBuffer(progressBarInfo.length());
			buffer.append(progressBarInfo);
			// 填写进度百分比信息，99%是完成的极限
			if(progressBarValue >= 99)
			{
				buffer.append("99%");
			}else
			{
				buffer.append(progressBarValue + "%");	
			}
			// 填写进度条信息后面的点，长度为1-3个字符
			int dotLength = progressBarValue % 3;
			if(dotLength == 0)
			{
				dotLength = 3;
			}
			for(int i=0; i<dotLength; i++)
			{
				buffer.append(".");
			}
			
			// 更新进度条显示
			if(progressBarValue >= 99)
			{
				progressBar.update(99, buffer.toString());
			}else
			{
				progressBar.update(progressBarValue, buffer.toString());
			}
			
			// 每次刷新进度增加一个百分点
			progressBarValue++;
		}
	}
	

	private class CancelProgressBarRunnable implements Runnable{
		private int cancelCmdId = 0;//进度条取消信息
		public CancelProgressBarRunnable(int cancelCmdId){
			this.cancelCmdId = cancelCmdId ;
		}
		public void run() {
			// Does nothing once cancelProgressBar or an earlier cancel has cleared lockFlag.
			if(lockFlag){
				if(cancelCmdId > 0){
					//移除消息
					baseView.getBl().cancelMsgByCmdId(cancelCmdId,0);
				}
				progressBarTask.cancel();
				lockFlag = false;
			}
		}
		public void setCancelCmdId(int cancelCmdId){
			this.cancelCmdId = cancelCmdId;
		}
		public int getCancelCmdId(){
			return cancelCmdId;
		}
	}
	public CancelProgressBarRunnable getCancelPbRunnable() {
		return cancelPbRunnable;
	}
	public void setCancelPbRunnable(CancelProgressBarRunnable cancelPbRunnable) {
		this.cancelPbRunnable = cancelPbRunnable;
	}
	
	
}

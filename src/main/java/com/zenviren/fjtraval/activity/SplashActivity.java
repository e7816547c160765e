/*
 * Splash screen that runs a system initialisation task and then moves on to MainActivity after a
 * delay. Its result callback acts only on SystemInitTask: on success it queues an update check and
 * a location lookup whose results go to imContext, on failure it shows a toast and ends the
 * process. The move to MainActivity is driven by chain message 2003, scheduled five seconds out
 * both when init finishes and in onResume.
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;
import com.renverix.client.framework.locate.GetLocationTask;
import com.renverix.client.framework.task.SystemInitTask;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.task.CheckUpdateTask;

public class SplashActivity extends TMBaseActivity implements ITaskResultReceiver {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_splash);

		/********************************** 执行后台初始化任务 *************************************/

		// 1. 系统初始化
		SystemInitTask actionTask = new SystemInitTask(imContext);
		taskManager.executeTask(actionTask, this);
	}

	@Override
	public void onProgressChanged(AActionTask actionTask, long percent, long maximum, Object attachment) {

	}

	@Override
	public void onUIResultReceived(AActionTask actionTask, Object attachment) {

		if (actionTask instanceof SystemInitTask) {
			if (actionTask.taskStatus == AActionTask.TaskStatus.TASK_STATUS_COMPLETED) {
				// 检测更新
				CheckUpdateTask checkTask = new CheckUpdateTask(CheckUpdateTask.FLAG_CHECK_NOTIFYABLE);
				taskManager.executeTask(checkTask, imContext);

				// 获取用户位置
				GetLocationTask locationTask = new GetLocationTask(imContext.getLocationManager());
				taskManager.executeTask(locationTask, imContext);
			}
			else {
				imContext.showToast("系统初始化失败. 请退出并重新启动应用.");

				System.exit(0);
			}

			// Reached only after success, since System.exit on the failure branch does not return.
			imContext.sendChainEmptyMessageDelayed(2003, 5000L);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currDialog != null && currDialog.isShowing()) {
			currDialog.dismiss();
		}
		imContext.sendChainEmptyMessageDelayed(2003, 5000L);
	}
	@Override
	protected void foregroundHandleMessage(Message msg) {
		switch (msg.what) {
		case 2003:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			// Both onResume and init completion schedule 2003, so pending copies are removed once
			// the first has been handled, keeping MainActivity from being started twice.
			imContext.removeChainMessages(2003);
			break;

		default:
			break;
		}
	}
}

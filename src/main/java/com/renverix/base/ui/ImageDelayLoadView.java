/*
 * ImageView that shows an ImageLoadTask's cached bitmap at once. On a cache miss it shows a
 * default icon and asks TaskManager to run the task with this view as receiver. loadImage stores
 * the task and manager, refresh reruns the load with priority, and attaching to a window reruns it
 * without priority. onUIResultReceived applies only results whose generateUniqueId matches the
 * stored task's, so a view rebound to another image ignores the earlier download.
 */
package com.renverix.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renverix.client.framework.R;
import com.renverix.base.core.TaskManager;
import com.renverix.base.http.img.ImageLoadTask;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;
import com.renverix.base.util.MLog;

/**
 * ImageView用户滑动时先加载文字信息，可以停顿下来获取到图片数据再加载图片这样能提高用户体验
 * <p/>
 * 其实，这里待处理的场景不仅包括图片，也可以是需要从在线获取的其他网络数据
 */
public class ImageDelayLoadView extends ImageView implements
		ITaskResultReceiver {
	private TaskManager taskManager;

	private ImageLoadTask task;

	public ImageDelayLoadView(Context context) {
		super(context);
	}
	
	public ImageDelayLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageDelayLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadImage(TaskManager taskManager, ImageLoadTask task) {
		loadImage(taskManager, task, false);
	}

	public void loadImage(TaskManager taskManager, ImageLoadTask task,
			boolean isPrioritized) {
		this.task = task;
		this.taskManager = taskManager;
		loadImg(isPrioritized);
	}

	/**
	 * 重新加载一遍图片
	 */
	public void refresh() {
		loadImg(true);
	}

	private void loadImg(boolean isPrioritized) {
		// Before loadImage has been called both are null, so attaching to a window does nothing.
		if (task == null || taskManager == null) {
			return;
		}

		Bitmap bitmap = task.readCachedData();

		if (bitmap != null) {
			this.setImageBitmap(bitmap);
		} else {
			setImageResource(R.drawable.icon_default);
			taskManager.executeTask(task, this, isPrioritized);
		}

	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		loadImg(false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onUIResultReceived(AActionTask task, Object resultData) {
		// Results from other task types are ignored. A recycled view now showing image B drops
		// image A's late completion here because the ids differ.
		if (task instanceof ImageLoadTask) {		
			if (((ImageLoadTask) task).generateUniqueId() != this.task
					.generateUniqueId()) {
				return;
			} else if (task.taskStatus == AActionTask.TaskStatus.TASK_STATUS_COMPLETED) {
				// A result that is not a Bitmap is caught and printed. A failed task with an
				// exception is logged, and any other status changes nothing.
				try {
					Bitmap bitmap = (Bitmap) resultData;
					setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (task.exception != null) {
				MLog.e(task.exception);
			}
		}
		
	}

	@Override
	public void onProgressChanged(AActionTask task, long current, long max,
			Object attach) {
		return;
	}

}

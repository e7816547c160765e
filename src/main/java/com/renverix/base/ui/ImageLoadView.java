/*
 * ImageView that loads a main image through ImageLoadTask and also offers a second, small-image
 * path. The main path shows a cached bitmap if it is still usable. Otherwise it shows a default
 * image and asks TaskManager to run the task with this view as receiver. With isAsync true the
 * current drawable is never changed up front, but a cache miss still runs the task. loadSmallImage
 * skips the cache, always shows the default and runs its task. Results are matched to the latest
 * request: ImageLoadTask by generateUniqueId, SmallImageLoadTask by equals.
 */
package com.renverix.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renverix.client.framework.R;
import com.renverix.base.core.TaskManager;
import com.renverix.base.http.img.ImageLoadTask;
import com.renverix.base.http.img.SmallImageLoadTask;
import com.renverix.base.task.AActionTask;
import com.renverix.base.task.ITaskResultReceiver;
import com.renverix.base.util.MLog;

/**
 * ImageView用户滑动时先加载文字信息，可以停顿下来获取到图片数据再加载图片这样能提高用户体验
 * <p/>
 * 其实，这里待处理的场景不仅包括图片，也可以是需要从在线获取的其他网络数据
 */
public class ImageLoadView extends ImageView implements ITaskResultReceiver {
	private static final String TAG = "ImageLoadView";
	private TaskManager taskManager;

	private ImageLoadTask task;
	private SmallImageLoadTask smallTask;

	public ImageLoadView(Context context) {
		super(context);
		init();

	}

	public ImageLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	public ImageLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		setImageResource(R.drawable.image_default);
		task = null;
	}

	public void loadImage(TaskManager taskManager, ImageLoadTask task) {
		loadImage(taskManager, task, false, false);
	}

	public void loadImage(TaskManager taskManager, ImageLoadTask task,
			boolean isPrioritized, boolean isAsync) {
		this.task = task;
		this.taskManager = taskManager;
		loadImg(isPrioritized, isAsync);
	}

	/**
	 * 重新加载一遍图片
	 */
	public void refresh() {
		loadImg(true, false);
	}

	private void loadImg(boolean isPrioritized, boolean isAsync) {
		if (task == null || taskManager == null) {
			return;
		}

		Bitmap bitmap = task.readCachedData();

		// A recycled bitmap counts as a miss and is loaded again rather than drawn. With isAsync
		// true and a usable cached bitmap, the call does nothing at all.
		if (bitmap != null && !bitmap.isRecycled()) {
			if (!isAsync) {
				this.setImageBitmap(bitmap);
			}
		} else {
			if (!isAsync) {
				setImageResource(R.drawable.image_default);
			}
			// Runs in both modes, so with isAsync true the old drawable stays until the result
			// arrives in onUIResultReceived.
			taskManager.executeTask(task, this, isPrioritized);
		}
	}

	public void loadSmallImage(TaskManager taskManager, SmallImageLoadTask task) {
		this.taskManager = taskManager;

		this.smallTask = task;
		setImageResource(R.drawable.image_default);
		// No cache is read on this path, so every call runs the task again.
		this.taskManager.executeTask(task, this, false);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reattaching reruns only the main-image path; a small image is not requested again.
		loadImg(false, false);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onUIResultReceived(AActionTask task, Object resultData) {

		if (task == null) {
			return;
		}

		if (task instanceof ImageLoadTask) {
			if (((ImageLoadTask) task).generateUniqueId() != this.task
					.generateUniqueId()) {
				return;
			} else if (task.taskStatus == AActionTask.TaskStatus.TASK_STATUS_COMPLETED) {
				try {
					Bitmap bitmap = (Bitmap) resultData;
					setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (task.exception != null) {
				MLog.e(task.exception);
			}
		} else if (task instanceof SmallImageLoadTask) {

			// Like the main task, results of another small task than the last one loaded are
			// ignored.
			if (!task.equals(this.smallTask)) {
				// A small result that is completed and is a Bitmap is drawn. A failure with an
				// exception is logged, and any other status changes nothing.
				return;
			} else if (task.taskStatus == AActionTask.TaskStatus.TASK_STATUS_COMPLETED) {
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

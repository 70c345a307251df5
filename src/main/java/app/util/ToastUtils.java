/*
 * Shows toasts from any thread by posting each one to a Handler on the main looper, and records
 * the latest in the static currentToast. The custom variants inflate a layout, use its TextView as
 * the toast view and cancel the previous toast first. The repeating and top variants re-show the
 * same toast every 3000 ms on a Timer until a second Timer stops both after the given duration. A
 * repeat also stops as soon as a newer toast replaces currentToast. The simple and center variants
 * use Toast.makeText and do not cancel the previous toast.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;

import java.util.Timer;
import java.util.TimerTask;

import ui.DisplayUtils;

public class ToastUtils {
	/**
	 * The posted runnables write this on the main thread, and the repeating timers compare against
	 * it to detect that they were superseded.
	 */
	public static Toast currentToast;
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 取消Toast
	 */
	public static void cancelToast() {
		if (currentToast != null) {
			currentToast.cancel();
		}
	}

	/**
	 * 获取当前Toast
	 */
	public static Toast getCurrentToast() {
		return currentToast;
	}

	/**
	 * 设置当前Toast
	 */
	public static Toast setCurrentToast(Toast toast) {
		return currentToast = toast;
	}

	/**
	 * 获取主线程Handler
	 *
	 * @return mainHandler
	 */
	public static Handler getMainHandler() {
		return mainHandler;
	}

	/**
	 * Toast
	 *
	 * @param message 内容
	 */
	public static void showToast(final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Cancelling first makes the new message replace the old one instead of waiting
				// behind it.
				cancelToast();
				//通过inflate加载Toast布局文件
				View view = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.w_package_layout_bk, null);
				// Only this TextView, not the inflated root view, is later handed to setView.
				TextView textView = view.findViewById(R.id.Toast_TextView);

				//设置TextView上显示的文本内容
				textView.setText(message);

				//创建Toast对象
				setCurrentToast(new Toast(BaseApplication.appContext));

				//设置Toast视图
				getCurrentToast().setView(textView);

				//设置Toast对象的显示位置为水平居中和垂直居中
				getCurrentToast().setGravity(Gravity.CENTER, 0, 0);

				//显示Toast
				getCurrentToast().show();
			}
		});
	}

	/**
	 * Toast
	 *
	 * @param message  内容
	 * @param duration 持续时间
	 */
	public static void showRepeatingToast(final String message, final long duration) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cancelToast();
				View view = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.w_package_layout_bk, null);
				TextView textView = view.findViewById(R.id.Toast_TextView);
				// This variant adds 10 dp of horizontal and 5 dp of vertical padding.
				textView.setPadding(DisplayUtils.dpToPx(BaseApplication.appContext, 10.0), DisplayUtils.dpToPx(BaseApplication.appContext, 5.0), DisplayUtils.dpToPx(BaseApplication.appContext, 10.0), DisplayUtils.dpToPx(BaseApplication.appContext, 5.0));
				textView.setText(message);
				setCurrentToast(new Toast(BaseApplication.appContext));
				getCurrentToast().setDuration(Toast.LENGTH_LONG);
				getCurrentToast().setView(textView);
				getCurrentToast().setGravity(Gravity.CENTER, 0, 0);
				// The toast is captured so that later timer ticks and the stop task act on this
				// toast even after currentToast changes.
				final Toast toast = getCurrentToast();
				// 定时显示Toast
				final Timer timer = new Timer();
				// The first show happens at once, then one follows every 3000 ms. For a duration
				// of 7000, shows happen at 0, 3000 and 6000 ms, and the stop task runs at 7000.
				// Each tick posts back to mainHandler because the Timer runs on its own thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mainHandler.post(() -> {
							// If a newer toast has taken over currentToast, this repeat cancels
							// its own timer instead of showing again.
							if (getCurrentToast() != toast) {
								timer.cancel();
							} else if (toast.getView() != null) {
								toast.show();
							}
						});
					}
				}, 0, 3000);

				// 定时停止定时显示
				final Timer stopTimer = new Timer();
				stopTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// After duration ms, this cancels the toast and both timers. Cancelling
						// stopTimer from inside its own task ends that timer's thread.
						toast.cancel();
						timer.cancel();
						stopTimer.cancel();
					}
				}, duration);
			}
		});
	}

	/**
	 * Toast
	 *
	 * @param message  内容
	 * @param duration 持续时间
	 */
	public static void showTopToast(final String message, final long duration) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				cancelToast();
				View view = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.w_package_layout_bk, null);
				TextView textView = view.findViewById(R.id.Toast_TextView);
				textView.setPadding(DisplayUtils.dpToPx(BaseApplication.appContext, 10.0), DisplayUtils.dpToPx(BaseApplication.appContext, 5.0), DisplayUtils.dpToPx(BaseApplication.appContext, 10.0), DisplayUtils.dpToPx(BaseApplication.appContext, 5.0));
				textView.setText(message);
				setCurrentToast(new Toast(BaseApplication.appContext));
				getCurrentToast().setDuration(Toast.LENGTH_LONG);
				getCurrentToast().setView(textView);
				// The only difference from showRepeatingToast is the placement: at the top, offset
				// 10 dp down.
				getCurrentToast().setGravity(Gravity.TOP, 0, DisplayUtils.dpToPx(BaseApplication.appContext, 10.0));
				final Toast toast = getCurrentToast();
				// 定时显示Toast
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mainHandler.post(() -> {
							if (getCurrentToast() != toast) {
								timer.cancel();
							} else if (toast.getView() != null) {
								toast.show();
							}
						});
					}
				}, 0, 3000);

				// 定时停止定时显示
				final Timer stopTimer = new Timer();
				stopTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						toast.cancel();
						timer.cancel();
						stopTimer.cancel();
					}
				}, duration);
			}
		});
	}

	public static void showSimpleToast(final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The toast is created with empty text and the message is set afterwards. It is
				// short, and the previous toast is not cancelled.
				setCurrentToast(Toast.makeText(BaseApplication.appContext, "", Toast.LENGTH_SHORT));
				getCurrentToast().setText(message);
				getCurrentToast().show();
			}
		});
	}

	public static void showCenterToast(final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				setCurrentToast(Toast.makeText(BaseApplication.appContext, "", Toast.LENGTH_SHORT));
				getCurrentToast().setText(message);
				// The same as showSimpleToast, but centered on screen.
				getCurrentToast().setGravity(Gravity.CENTER, 0, 0);
				getCurrentToast().show();
			}
		});
	}
}

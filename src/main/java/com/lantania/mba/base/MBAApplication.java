/*
 * Application subclass that, once the system calls onCreate, holds the process-wide instance,
 * records the screen size, starts crash reporting, the platform SDK and the push service, and then
 * serves as the entry point for HTTP requests. request checks connectivity and runs sendRequest on
 * a fresh thread. Every outcome passes through doCallback, which posts onSuccess or onException to
 * the main looper through uiHandler. Screen metrics and scale factors live in static fields that
 * are mirrored to preferences, so the getters can fall back to saved values. A priority thread
 * pool and a lazily built FinalBitmap are also held here.
 */
package com.lantania.mba.base;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.bitmapfun.FinalBitmap;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.service.PushService;
import com.lantania.mbabao.R;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.yingyongbao.LantaNiaPlatform;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MBAApplication extends Application {

	// 是否Debug 模式
	public final static boolean mIsDebug = false;

	private static LogUtil log = LogUtil.getInstance();

	/**
	 * getInstance returns whatever this field holds, so code that needs the running application
	 * must run after onCreate has replaced this initial object.
	 */
	private static MBAApplication instance = new MBAApplication();

	public static boolean isShow = true;

	private FinalBitmap fb;

	/**
	 * Zero means the value has not been set in this process; the getters then read the last value
	 * saved to preferences.
	 */
	private static int ScreenHeight;
	private static int ScreenWidth;
	private static float factorWidth;
	private static float factorHeight;

	/**
	 * 返回屏幕高度
	 */
	public static int getScreenHeight() {
		// Example: in a process where setMetrics has not run, a saved height of 1920 is returned;
		// with nothing saved the result is 0.
		if (ScreenHeight == 0) {
			return PreferenceUtil.getInstance().getInt("mScreenHeight", 0);
		} else {
			return ScreenHeight;
		}
	}

	/**
	 * 返回屏幕宽度
	 */
	public static int getScreenWidth() {
		if (ScreenWidth == 0) {
			return PreferenceUtil.getInstance().getInt("mScreenWidth", 0);
		} else {
			return ScreenWidth;
		}
	}

	/**
	 * 返回宽度缩放比例
	 */
	public static float getfactorWidth() {
		if (factorWidth == 0) {
			return PreferenceUtil.getInstance().getFloat("factorWidth", 0);
		} else {
			return factorWidth;
		}
	}

	/**
	 * 返回高度度缩放比例
	 */
	public static float getfactorHeight() {
		if (factorHeight == 0) {
			return PreferenceUtil.getInstance().getFloat("factorHeight", 0);
		} else {
			return factorHeight;
		}
	}

	/**
	 * 设置宽高
	 * 
	 * @param mScreenHeight
	 * @param mScreenWidth
	 */
	public static void setMetrics(int mScreenHeight, int mScreenWidth) {
		// Parameters arrive height first, and onCreate passes heightPixels then widthPixels; both
		// are kept in memory and persisted under the keys the getters fall back to.
		ScreenWidth = mScreenWidth;
		ScreenHeight = mScreenHeight;
		PreferenceUtil.getInstance().saveInt("mScreenHeight", ScreenHeight);
		PreferenceUtil.getInstance().saveInt("mScreenWidth", ScreenWidth);
	}

	public static void setFactor(float mfactorHeight, float mfactorWidth) {
		// The height factor comes first; each value is kept in memory and persisted under the key
		// its matching getter reads when the field is zero.
		factorHeight = mfactorHeight;
		factorWidth = mfactorWidth;
		PreferenceUtil.getInstance().saveFloat("factorHeight", factorHeight);
		PreferenceUtil.getInstance().saveFloat("factorWidth", factorWidth);
	}

	public FinalBitmap getFinalBitmap() {
		// The FinalBitmap is built on the first call and the same object is returned afterwards;
		// the list adapters call this for every row they bind.
		if (fb == null) {
			fb = FinalBitmap.create(getApplicationContext());
		}
		return fb;
	}

	private final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			// Threads are named Network Async #1, #2 and so on from a shared counter, and they are
			// kept non-daemon.
			Thread th = new Thread(r, "Network Async #" + mCount.getAndIncrement());
			th.setDaemon(false);
			return th;
		}
	};

	/**
	 * The 10 is only an initial capacity: PriorityBlockingQueue is unbounded, so tasks wait here
	 * instead of the pool growing past its two core threads, and the task that compares lowest is
	 * taken first. Tasks given to it must implement Comparable.
	 */
	private final BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>(10);

	/**
	 * Two core threads, at most 20, and idle extras end after one second; DiscardOldestPolicy
	 * applies only when a task is rejected.
	 */
	private final ExecutorService executorService = new ThreadPoolExecutor(2, 20,
			1L, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

	public void adb() {
		// Submits a PriorityRunnable whose run does nothing, at the default priority of 50.
		executorService.execute(new PriorityRunnable() {

			public void run() {
			}

			@Override
			int getPriority() {
				return DEFAULT_PRIORITY;
			}
		});
	}

	private abstract class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
		public static final int DEFAULT_PRIORITY = 50;

		abstract int getPriority();

		@Override
		public int compareTo(PriorityRunnable anotherRequest) {
			int thisPriority = getPriority();
			int anotherPriority = anotherRequest.getPriority();
			// Orders by getPriority ascending, so a task at 10 leaves the priority queue before
			// one at 50; equal priorities compare as 0 and have no set order among themselves.
			return thisPriority > anotherPriority? 1: (thisPriority == anotherPriority? 0: (-1));
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// uiHandler must exist before any request completes, because doCallback posts through it.
		uiHandler = new Handler(getMainLooper());
		// From here on, getInstance returns this system-created object instead of the one built in
		// the field initializer.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		setMetrics(dm.heightPixels, dm.widthPixels);
		// The saved night-mode flag is loaded here, before any activity builds views that read
		// SkinBuilder.
		SkinBuilder.isNight = PreferenceUtil.getInstance().getBoolean("nightMode", false);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		LantaNiaPlatform.getInstance().Xginit(getApplicationContext());
		// 事件提醒的闹钟由它设置
		PushService.startPushService(getApplicationContext());
	}

	private Handler uiHandler;

	private void doCallback(WeakReference<MBACallback> cb, final int callbackId, final Object callbackMsg,
			final boolean isSuccess) {
		final MBACallback internal = cb.get();
		// The weak reference lets a finished screen be collected; if it has been, or if isValidate
		// returns false, the result is dropped with only a log line.
		if (internal == null || !internal.isValidate()) {
			log.i("弱引用释放或者Callback失效");
			return;
		}
		// A failure must carry a Throwable. This check runs on the calling thread, so the
		// exception reaches the caller of doCallback and not the main thread.
		if (!isSuccess && !(callbackMsg instanceof Throwable)) {
			throw new IllegalArgumentException("出现错误时结果类型必须为 Throwable!");
		}
		// Delivery always happens on the main looper, so callbacks may touch views.
		uiHandler.post(new Runnable() {
			public void run() {
				if (isSuccess) {
					internal.onSuccess(callbackId, callbackMsg);
				} else {
					internal.onException(callbackId, (Throwable) callbackMsg);
				}
			}
		});
	}

	public void request(final HttpManager.HttpType type, final int id, final String urls, final HttpParameters params,
			final MBACallback callback) {
		final WeakReference<MBACallback> cb = new WeakReference<MBACallback>(callback);
		// With a connection, the request runs on a new plain thread rather than on
		// executorService. Without one, the failure is reported at once with an empty Exception,
		// still posted to the main looper.
		if (Utils.checkConnection(getApplicationContext())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					sendRequest(cb, type, id, urls, params, callback);
				}
			}).start();
		} else {
			doCallback(cb, id, new Exception(), false);
			log.d("没有网络连接");
		}

	}

	private void sendRequest(WeakReference<MBACallback> cb, final HttpManager.HttpType type, final int callbackId,
			final String urls, final HttpParameters params, final MBACallback callback) {
		Object response;
		try {
			// Any exception from the HTTP call is caught below and reported as a failure; a null
			// response fails the same way, through a NullPointerException from toString.
			response = getJSON(type, urls, params);
			// 缓存部分接口的返回结果
			switch (callbackId) {
			case 1011:
				PreferenceUtil.getInstance().saveString("POSTCATES", response.toString());
				break;
			case 1039:
				PreferenceUtil.getInstance().saveString("MBA_ASK_CATE", response.toString());
				break;
			case 1025:
				PreferenceUtil.getInstance().saveString("APPLY_CANON", response.toString());
				break;
			case 1027:
				PreferenceUtil.getInstance().saveString("YEAR_LIST", response.toString());
				break;
			}
			// An empty body is passed as a failure with a String payload; doCallback then throws
			// IllegalArgumentException, which the catch below turns into onException carrying that
			// exception.
			if (TextUtils.isEmpty(response.toString())) {
				doCallback(cb, callbackId, response, false);
			} else {
				doCallback(cb, callbackId, response, true);
			}
		} catch (Exception e) {
			doCallback(cb, callbackId, e, false);
		}
	}

	private String getJSON(HttpManager.HttpType type, String urls, HttpParameters params) throws Exception {
		String response = HttpManager.openUrl(type, urls, params);
		log.i("request response = " + response);

		return response;

	}

	/**
	 * 渠道号
	 */
	public static String getChannel() {
		// Reads the mta_value string resource through getInstance, so it depends on onCreate
		// having set the instance.
		return getInstance().getString(R.string.mta_value);
	}

	public static MBAApplication getInstance() {
		return instance;
	}

}

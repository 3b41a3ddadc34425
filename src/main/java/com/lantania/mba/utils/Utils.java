package com.lantania.mba.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantania.mba.base.MBAApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class Utils {

	public static void toast(String msg) {
		Toast.makeText(MBAApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	// 是否有网络连接
	public static boolean checkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 圆形头像，isBorder 时加白边
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels, boolean isBorder) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		if (isBorder) {
			Paint border = new Paint();
			border.setAntiAlias(true);
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			float w = Math.max(2, bitmap.getWidth() / 40);
			border.setStrokeWidth(w);
			rectF.inset(w / 2, w / 2);
			canvas.drawRoundRect(rectF, pixels, pixels, border);
		}
		return output;
	}

	// 手机号
	public static boolean isMobileNum(String mobiles) {
		return !TextUtils.isEmpty(mobiles) && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	// 邮箱
	public static boolean isValidAddressOnly(String address) {
		return !TextUtils.isEmpty(address)
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", address);
	}

	// 缓存时间是否超过24小时
	public static boolean is24Deprecated(long time) {
		return System.currentTimeMillis() - time > 24 * 60 * 60 * 1000L;
	}

	// SD卡缓存目录
	public static String getCachePath() {
		return Environment.getExternalStorageDirectory() + "/lantania";
	}

	// 缓存大小
	public static String setFileSize() {
		long size = getFileSize(new File(getCachePath()));
		return new DecimalFormat("0.##").format(size / 1024f / 1024f) + " MB";
	}

	private static long getFileSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	// 清空目录下的文件
	public static void deletefile(String path) throws FileNotFoundException, IOException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deletefile(f.getAbsolutePath());
				}
				f.delete();
			}
		}
	}

	// SD卡剩余空间 (MB)
	public static float getSDFreeSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) sf.getAvailableBlocks() * sf.getBlockSize() / 1024f / 1024f;
	}

	public static void writeImage(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isServiceRunning(String className) {
		ActivityManager am = (ActivityManager) MBAApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				if (info.service.getClassName().equals(className)) {
					return true;
				}
			}
		}
		return false;
	}

	// 距离考试（12月26日）还有几天
	public static String getData() {
		Calendar today = Calendar.getInstance();
		Calendar exam = Calendar.getInstance();
		exam.set(today.get(Calendar.YEAR), Calendar.DECEMBER, 26, 0, 0, 0);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		if (exam.before(today)) {
			exam.add(Calendar.YEAR, 1);
		}
		long days = (exam.getTimeInMillis() - today.getTimeInMillis() + 12 * 60 * 60 * 1000L) / (24 * 60 * 60 * 1000L);
		return String.valueOf(days);
	}
}

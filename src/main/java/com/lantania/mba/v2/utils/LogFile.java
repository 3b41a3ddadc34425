/*
 * Appends time-stamped lines to log.txt under Utils.getCrashPath(), but only while the
 * mUseFileLogs flag is set and external storage is mounted.
 */
package com.lantania.mba.v2.utils;

import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

public final class LogFile {
	private static boolean mUseFileLogs = true;

	private static final String FILE_NAME = "log.txt";

	private LogFile() {
	}

	public static void log(String logstr) {

		if (mUseFileLogs) {
			// The CRLF ending is added first, and the timestamp is prefixed later.
			logstr = logstr + "\r\n";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				try {
					File file = new File(Utils.getCrashPath() + FILE_NAME);
					if (!file.exists()) {
						file.createNewFile();
					}
					Calendar reData = Calendar.getInstance();
					// HOUR is the 12-hour clock field, and "%2d" pads with a space, so 9:05:07 PM
					// is written as " 9: 5: 7  ".
					int hh = reData.get(Calendar.HOUR);
					int mm = reData.get(Calendar.MINUTE);
					int ss = reData.get(Calendar.SECOND);
					String datestr = String.format("%2d", hh) + ":"
							+ String.format("%2d", mm) + ":"
							+ String.format("%2d", ss) + "  ";
					logstr = datestr + logstr;
					byte[] buf = logstr.getBytes();
					// Mode "rwd" writes file content synchronously to the device, and seeking to
					// the current length places the new text after the existing log.
					RandomAccessFile raf = new RandomAccessFile(
							Utils.getCrashPath() + FILE_NAME, "rwd");
					long len = raf.length();
					raf.seek(len);
					raf.write(buf, 0, buf.length);
					raf.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		}
	}

}

/*
 * Static-only logging helper; its private constructor stops instantiation.
 */
package com.lantania.mba.utils;

/**
 * 日志打印类
 */
public final class LogFile {

	private final static String FILE_NAME = "log.txt";

	private LogFile() {
	}

	public static void log(String logstr) {
	}

}

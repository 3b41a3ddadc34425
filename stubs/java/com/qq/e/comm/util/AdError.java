/*
 * Stand-in for the outside package com.qq.e.comm.util (Tencent GDT ads), written from the app's
 * calls. The reason no ad was served; the app only logs it.
 */
package com.qq.e.comm.util;

public class AdError {

	private final int errorCode;
	private final String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	@Override
	public String toString() {
		return "AdError(" + errorCode + ", " + errorMsg + ")";
	}
}

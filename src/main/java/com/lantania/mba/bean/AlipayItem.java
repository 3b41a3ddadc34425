/*
 * Holds one string value, pay_info, behind a plain getter and setter.
 */
package com.lantania.mba.bean;

public class AlipayItem {

	String pay_info;

	public String getPay_info() {
		return pay_info;
	}

	public void setPay_info(String pay_info) {
		this.pay_info = pay_info;
	}
	
	
}

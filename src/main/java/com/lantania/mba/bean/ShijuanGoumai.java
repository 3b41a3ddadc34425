/*
 * Read-only paper order: order_no identifies it, alongside title, summary and price. price is kept
 * as a string.
 */
package com.lantania.mba.bean;

/**
 * 试卷订单
 */
public class ShijuanGoumai {
	private String order_no;
	private String title;
	private String summary;
	private String price;

	public String getOrder_no() {
		return order_no;
	}
	public String getTitle() {
		return title;
	}
	public String getSummary() {
		return summary;
	}
	public String getPrice() {
		return price;
	}
}

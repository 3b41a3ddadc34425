/*
 * Pairs a q_sum_fraction with a datetime, both kept as strings.
 */
package com.lantania.mba.bean;

/**
 * 测试结果走势
 * 
 */
public class Mba_test_results_trend {

	/**
	 * Neither value is parsed here, so any sorting by datetime or summing of scores is left to the
	 * caller.
	 */
	String q_sum_fraction;
	String datetime;

	public String getQ_sum_fraction() {
		return q_sum_fraction;
	}

	public void setQ_sum_fraction(String q_sum_fraction) {
		this.q_sum_fraction = q_sum_fraction;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

}

/*
 * Holds a q_sum_fraction value and a datetime value, both as unparsed Strings with plain getters
 * and setters.
 */
package com.lantania.mba.dao;

public class Mba_test_results_trend {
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

/*
 * Holds one example sentence with its English text, Chinese text and pronunciation. It is
 * Serializable, so it can travel in an Intent or Bundle, and it has no setters.
 */
package com.lantania.mba.activity.words.dao;

import java.io.Serializable;

/**
 * 单词例句
 */
public class Example implements Serializable {
	private static final long serialVersionUID = 1L;
	private String en_example;
	private String ch_example;
	private String example_pronunciation;

	public String getEn_example() {
		return en_example;
	}
	public String getCh_example() {
		return ch_example;
	}
	public String getExample_pronunciation() {
		return example_pronunciation;
	}
}

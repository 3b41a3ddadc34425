/*
 * Serializable holder for one worked example's HTML content and its analysis; a list of these
 * travels inside a Child_knowledges item through Intent extras.
 */
package com.lantania.mba.activity.study;

import java.io.Serializable;

public class Child_examples implements Serializable{
    
	private static final long serialVersionUID = 1L;
	String ex_analysis;
	String ex_content;
	public String getEx_analysis() {
		return ex_analysis;
	}
	public void setEx_analysis(String ex_analysis) {
		this.ex_analysis = ex_analysis;
	}
	public String getEx_content() {
		return ex_content;
	}
	public void setEx_content(String ex_content) {
		this.ex_content = ex_content;
	}
	
	
}

/*
 * Holds a tip title and a tip content string, each set and read through its own accessor.
 */
package com.lantania.mba.bean;

public class Stage_tips {
	String tip_content;
	String tip_title;

	public String getTip_content() {
		return tip_content;
	}

	public String getTip_title() {
		return tip_title;
	}

	public void setTip_content(String tip_content) {
		this.tip_content = tip_content;
	}

	public void setTip_title(String tip_title) {
		this.tip_title = tip_title;
	}
}

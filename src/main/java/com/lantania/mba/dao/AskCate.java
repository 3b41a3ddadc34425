/*
 * Carries three lists of AskCateItem, told apart by the suffixes baike, en and zh. Each list is
 * exposed through its own plain getter and setter, with no copying and no null checks, so a list
 * stays null until it is set.
 */
package com.lantania.mba.dao;

import java.util.List;

public class AskCate {
	List<AskCateItem> mba_ask_catesbaike;
	List<AskCateItem> mba_ask_catesen;
	List<AskCateItem> mba_ask_cateszh;

	public List<AskCateItem> getMba_ask_catesbaike() {
		return mba_ask_catesbaike;
	}

	public void setMba_ask_catesbaike(List<AskCateItem> mba_ask_catesbaike) {
		this.mba_ask_catesbaike = mba_ask_catesbaike;
	}

	public List<AskCateItem> getMba_ask_catesen() {
		return mba_ask_catesen;
	}

	public void setMba_ask_catesen(List<AskCateItem> mba_ask_catesen) {
		this.mba_ask_catesen = mba_ask_catesen;
	}

	public List<AskCateItem> getMba_ask_cateszh() {
		return mba_ask_cateszh;
	}

	public void setMba_ask_cateszh(List<AskCateItem> mba_ask_cateszh) {
		this.mba_ask_cateszh = mba_ask_cateszh;
	}

}

/*
 * Groups two lists of RecommendItem, apps_list and recommend_list, behind plain getters and
 * setters that store and return the given list references unchanged.
 */
package com.lantania.mba.dao;

import java.util.List;

public class AppRecommenditem {
	List<RecommendItem> apps_list;
	List<RecommendItem> recommend_list;

	public List<RecommendItem> getApps_list() {
		return apps_list;
	}

	public void setApps_list(List<RecommendItem> apps_list) {
		this.apps_list = apps_list;
	}

	public List<RecommendItem> getRecommend_list() {
		return recommend_list;
	}

	public void setRecommend_list(List<RecommendItem> recommend_list) {
		this.recommend_list = recommend_list;
	}

}

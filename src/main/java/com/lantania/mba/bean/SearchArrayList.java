/*
 * Holds three independent lists of SearchArrayListItem, one each under the yuanxiaoxingzhi,
 * xiangmuleibie and selectxuefei suffixes.
 */
package com.lantania.mba.bean;

import java.util.List;

public class SearchArrayList {

	/**
	 * Each list is null until its setter runs and is stored by reference; setting one list never
	 * changes the other two.
	 */
	List<SearchArrayListItem> search_array_list_yuanxiaoxingzhi;
	List<SearchArrayListItem> search_array_list_xiangmuleibie;
	List<SearchArrayListItem> search_array_list_selectxuefei;
	public List<SearchArrayListItem> getSearch_array_list_yuanxiaoxingzhi() {
		return search_array_list_yuanxiaoxingzhi;
	}
	/**
	 * Passing null clears the list, after which the getter returns null rather than an empty list.
	 */
	public void setSearch_array_list_yuanxiaoxingzhi(
			List<SearchArrayListItem> search_array_list_yuanxiaoxingzhi) {
		this.search_array_list_yuanxiaoxingzhi = search_array_list_yuanxiaoxingzhi;
	}
	public List<SearchArrayListItem> getSearch_array_list_xiangmuleibie() {
		return search_array_list_xiangmuleibie;
	}
	public void setSearch_array_list_xiangmuleibie(
			List<SearchArrayListItem> search_array_list_xiangmuleibie) {
		this.search_array_list_xiangmuleibie = search_array_list_xiangmuleibie;
	}
	public List<SearchArrayListItem> getSearch_array_list_selectxuefei() {
		return search_array_list_selectxuefei;
	}
	public void setSearch_array_list_selectxuefei(
			List<SearchArrayListItem> search_array_list_selectxuefei) {
		this.search_array_list_selectxuefei = search_array_list_selectxuefei;
	}
	
}

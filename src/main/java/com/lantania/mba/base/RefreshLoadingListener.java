/*
 * WenjuanActivity hands one of these to nullLoading so that a retry calls getWenjuan again.
 */
package com.lantania.mba.base;

/**
 * 加载失败或无数据时, 点击重新加载
 */
public interface RefreshLoadingListener {

	void refreshLoading();
}

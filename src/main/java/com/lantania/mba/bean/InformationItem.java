/*
 * Read-only id and name of one news category tab.
 */
package com.lantania.mba.bean;

/**
 * 资讯分类（标签页）
 */
public class InformationItem {
	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}

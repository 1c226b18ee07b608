/*
 * Holds one tab's id and title; only the title has a getter.
 */
package com.cyraren.entity;

/**
 * 顶部标签
 */
public class TVItemTabEntity {

	private String id;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

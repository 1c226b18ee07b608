/*
 * Plain serializable bean for one column item, filled from server JSON by matching property names.
 * Every field is a string and stays null when the JSON leaves it out.
 */
package com.ixsafen.dznews.pojo;

import java.io.Serializable;

/**
 * 栏目(左侧菜单项、栏目列表项), 由服务端Json转换
 */
public class NewsChannel implements Serializable {

	/**
	 * Fixed so that serialized instances keep matching this class as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * id and newsId are separate fields and are set independently.
	 */
	private String newsId;
	private String newsType;
	private String title;
	private String description;
	/**
	 * imgUrl, videoUrl and outLink are kept as raw strings and are not parsed or checked here.
	 */
	private String imgUrl;
	private String videoUrl;
	private String outLink;
	private String linkedDataId;
	/**
	 * showModuleType is stored as a string; nothing in this class interprets its value.
	 */
	private String showModuleType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getOutLink() {
		return outLink;
	}

	public void setOutLink(String outLink) {
		this.outLink = outLink;
	}

	public String getLinkedDataId() {
		return linkedDataId;
	}

	public void setLinkedDataId(String linkedDataId) {
		this.linkedDataId = linkedDataId;
	}

	public String getShowModuleType() {
		return showModuleType;
	}

	public void setShowModuleType(String showModuleType) {
		this.showModuleType = showModuleType;
	}
}

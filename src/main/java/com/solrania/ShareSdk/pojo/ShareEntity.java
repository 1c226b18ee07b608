/*
 * Plain serializable bean with four string fields, each null until set.
 */
package com.solrania.ShareSdk.pojo;

import java.io.Serializable;

/** What to share: passed to ShareActivity as the "shareEntity" extra. */
public class ShareEntity implements Serializable {
	/**
	 * Fixed so that serialized instances keep matching this class.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String url;
	private String imgPath;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}

/*
 * Holds the data, status and message of a weather response.
 */
package com.ixsafen.dznews.pojo;

/**
 * 天气接口返回对象(与JsonResult同一格式)
 */
public class WeatherResult {

	private Object data;
	private String status;
	private String msg;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Success means the status is exactly "2002"; a null status or any other string counts as
	 * failure.
	 */
	public boolean isSuccess() {
		return "2002".equals(status);
	}
}

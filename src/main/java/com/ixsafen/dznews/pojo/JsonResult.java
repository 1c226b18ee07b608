package com.ixsafen.dznews.pojo;

/**
 * 通用Json返回对象
 */
public class JsonResult {

    private Object data;
    private String status;
    private String msg;
    private String shareUrl;

    /**
     * @return the data
     */
    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // Unchecked cast: the caller's declared type decides the result, and a mismatch fails with
        // ClassCastException where the value is used.
        return (T) data;
    }

    /**
     * @return the msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     * @return the shareUrl
     */
    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Success only when status is exactly the string "2002"; a null or any other status counts as
     * failure.
     */
    public boolean isSuccess() {
        return "2002".equals(status);
    }

    /**
     * Also true when status is null.
     */
    public boolean notSuccess() {
        return !isSuccess();
    }

    /**
     * @param data the data to set
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * @param msg the msg to set
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @param shareUrl the shareUrl to set
     */
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

}

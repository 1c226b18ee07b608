package com.ixsafen.dznews.pojo;

/**
 * Both flags are false until set.
 */
public class MetaData {

    private boolean exist;
    private boolean expire;

    /**
     * @return the exist
     */
    public boolean isExist() {
        return exist;
    }

    /**
     * @return the expire
     */
    public boolean isExpire() {
        return expire;
    }

    /**
     * @param exist the exist to set
     */
    public void setExist(boolean exist) {
        this.exist = exist;
    }

    /**
     * @param expire the expire to set
     */
    public void setExpire(boolean expire) {
        this.expire = expire;
    }

}

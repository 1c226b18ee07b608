/*
 * Integer codes for the app's request kinds, grouped by leading digit as the banner comments mark.
 * All values here are distinct.
 */
package com.ixsafen.dznews.utils;

public class HttpTargets {
    /******************** CUper Start with 1*************************/
    public static final int REQUEST_AREAS = 1000;
    public static final int REQUEST_LEFT_MENU = 1001;
    public static final int REQUEST_INDEX_NAV = 1002;
    public static final int REQUEST_CLIENT_VERSION = 1003;
    public static final int REQUEST_INDEX_NEWS = 1004;
    public static final int REQUEST_NEWS_LIST = 1005;
    public static final int REQUEST_NEWS_MORE = 1006;
    public static final int REQUEST_BORDER_LIST = 1007;
    public static final int REQUEST_BORDER_LIST_BAK = 1008;
    public static final int REQUEST_WEB_URL = 1009;
    public static final int REQUEST_SMELL_LIST = 1010;
    public static final int REQUEST_COLUMN_LV2 = 1011;
    /**
     * Five digits, unlike the rest of this group. It begins with the same 1003 as
     * REQUEST_CLIENT_VERSION but is a separate value.
     */
    public static final int REQUEST_CLIENT_VERSION_MUST = 10031;

    /******************** User Start with 2*************************/
    public static final int REQUEST_SUBMIT_COMMENT = 2000;
    public static final int REQUEST_CAI = 2001;
    public static final int REQUEST_ZANG = 2002;
    public static final int REQUEST_NEWS = 2003;
    /**
     * Out of sequence: 2011 sits among 2003 to 2009, and 2010 is not assigned in this class.
     */
    public static final int REQUEST_URL_SPLASH = 2011;
    public static final int SEARCH_NEWS = 2004;
    public static final int SEARCH_NEWS_RES = 2005;
    public static final int SEARCH_NEWS_MORE = 2006;
    public static final int REQUEST_URL_SERVICE = 2007;
    public static final int REQUEST_COMMENTLIST = 2008;
    public static final int REQUEST_COMMENTLIST_MORE = 2009;

    /******************** Website Start with 3*************************/
    public static final int UPLOAD_SHARE_CONTENT = 3301;
    /**
     * The website group starts at 3301 rather than 3000, and the download group holds the single
     * code 5001.
     */
    public static final int UPLOAD_COLLECTION_CONTENT = 3302;

    /******************** Download 5001*************************/
    public static final int REQUEST_URL_DATA = 5001;
}

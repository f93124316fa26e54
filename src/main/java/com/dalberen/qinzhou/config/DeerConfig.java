/*
 * Builds the server base URLs once, at class initialization, by indexing fixed host and
 * path-prefix tables with the selected environment numbers. The environment constants are indices
 * into the host table, so switching servers means changing CURRENT_ENV, CURRENT_PREFIX or
 * CURRENT_VIDEO_ENV. The derived URL strings are final and never change at run time.
 */
package com.dalberen.qinzhou.config;

public class DeerConfig {

    public static boolean isDebug = false;

    private static final int PREFIX_0 = 0;
    private static final int PREFIX_QZ_OFFICIAL_1 = 1;

    /**
     * Each entry's position is the environment number used by the constants below; adding or
     * reordering entries shifts every mapping.
     */
    private static String[] HOST_LIST = {"203.0.113.10:8080", "192.168.0.175:8080", "192.168.0.173:8080", "192.168.0.110:8080", "192.168.0.173:8443", "192.168.0.244:8088", "www.vendor.example:8443", "www.vendor.example:8080", "192.168.0.111:8080", "192.168.0.104:8080", "test.vendor.example", "app.client.example", "192.168.0.254:8080"};
    private static String[] PREFIX_LIST = {"/xiaolunuan", ""};

    public static final int OFFICIAL_ENV = 0; //官网的环境编号
    public static final int OFFICIAL_ENV_HTTPS = 6; //官网的环境编号(https的服务器地址)
    public static final int OFFICIAL_ENV_HTTP = 7; //官网的环境编号(http的服务器地址)
    public static final int DEV_DEV_ENV = 1; //开发的环境编号
    public static final int DEV_XIE_ENV = 2; //开发的环境编号
    public static final int DEV_OUY_ENV = 3; //开发的环境编号
    public static final int DEV_XIE_ENV2 = 4; //开发的环境编号
    public static final int DEV_CAI_ENV = 5; //开发的环境编号
    public static final int DEV_OFFICIAL_ENV = 10;
    public static final int DEV_OU_HL_ENV = 9;
    public static final int DEV_LUO_ENV = 8;
    public static final int QZ_OFFICIAL_ENV = 11;      //钦州官方的环境地址
    public static final int DEV_CHENGWEN_ENV = 12;
    /**
     * Must be a valid index into HOST_LIST (0 to 12); an out-of-range value makes class
     * initialization fail with an ArrayIndexOutOfBoundsException wrapped in an
     * ExceptionInInitializerError.
     */
    public static final int CURRENT_ENV = QZ_OFFICIAL_ENV;
    public static final int CURRENT_PREFIX = PREFIX_QZ_OFFICIAL_1;
    /**
     * Built once from the chosen host and prefix; the attachment and image URLs below append their
     * paths to it.
     */
    public static final String SERVER_HOST = "http://" + HOST_LIST[CURRENT_ENV] + PREFIX_LIST[CURRENT_PREFIX];
    public static final String GET_ATTACH_URL = SERVER_HOST + "/uploadFiles/uploadImgs/";
    public static final String GET_IMAGE_URL = SERVER_HOST + "/appImage/show/";

    private static String[] VIDEO_HOST_LIST = {"http://video.vendor.example", "http://video.client.example"};
    /**
     * These are indices into VIDEO_HOST_LIST, which has two entries, so only 0 and 1 are valid.
     */
    public static final int DEV_OFFICIAL_VIDEO_ENV = 0, QZ_OFFICIAL_VIDEO_ENV = 1, CURRENT_VIDEO_ENV = QZ_OFFICIAL_VIDEO_ENV; //钦州官方的环境地址
    public static final String GET_VIDEO_URL = VIDEO_HOST_LIST[CURRENT_VIDEO_ENV] + "/video/";
}

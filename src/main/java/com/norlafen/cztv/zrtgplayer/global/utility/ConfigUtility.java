/*
 * Central settings: server base URLs, endpoints built by concatenating them at class load,
 * String.format templates, and cache directories on external storage. Derived values are fixed
 * when the class initialises, so assigning HOST later does not change MAIN_PAGE or the other
 * concatenated paths.
 */
package com.norlafen.cztv.zrtgplayer.global.utility;

import android.os.Environment;

public class ConfigUtility {
	public static String HOST = "http://m.media-app.example/globalv4/";
	public static String HOST_IMAGE = "http://m.media-app.example/public/"; //图像配置
	public static final String REPORT_PATH_NEW ="http://statistics.wap.media-app.example/app/mobiletv/api_report.php";//统计api
	public static String MAIN_PAGE = HOST + "on_player.php";
	public static String HOT_KEYS = HOST + "get_keywords.php"; //热词
	/**
	 * These end in a query parameter name, so callers append the value directly.
	 */
	public static final String SEARCH_PATH_TIP = HOST + "get_keywords.php?key=";
	public static final String SEARCH_RESULT_PATH = HOST + "get_search.php?key=";
	public static final String FLOW_PATH = HOST + "get_flowinfo.php?cellid=";
	public static final String AUTH_PATH = HOST + "get_auth.php?cellid=";
	public static final String GET_CELL_PATH = HOST + "get_cellid.php";
	/**
	 * Format template with three %s slots filled in order: token id, tel, version.
	 */
	public static final String REPORT_PATH=ConfigUtility.HOST+"get_report.php?tokenid=%s&tel=%s&usertype=android&flag=globalv4&version=%s";
	/**
	 * Format template with one %s slot for the version.
	 */
	public static final String UPDATE_APP_PATH=HOST+"get_update.php?version=%s&type=android&flag=globalv4";
	public static String APP_VERSION = "";
	public static String APP_UID = "";
	public static final String VITAMIO_PATH="http://m.media-app.example/down/vitamo/Vitamio-";
	/**
	 * Resolved once from the external storage directory at class load. The download and image
	 * caches are subdirectories of it.
	 */
	public static final String CACHE_DIR_PATH = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/.xinlantvglobal/";
	public static final String DOWNLOAD_CACHE_PATH = CACHE_DIR_PATH + "download_cache/";
	/**
	 * AsyncImageLoader appends the MD5 of an image URL to this path to get the cache file name.
	 */
	public static final String IMAGE_CACHE_PATH = CACHE_DIR_PATH + "image_cache/";
	public static final String SHARED_PREFERENCE_FILE="share_global";
	public static String TELL="";
	public static String ERROR_REPORT="http://statistics.wap.media-app.example/app/mobiletv/debug_dump.php";
}

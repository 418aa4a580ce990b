package com.ixberel.brandcode.constants;

public class APIConstants {
	/**
	 * Read only once at class load, so setting the property afterwards does not change any URL
	 * below.
	 */
	private static String API = System.getProperty("brandcode.api", "http://api.example");
	private static String IMG_API = "";

	/**
	 * The fields are public and not final, so any code can reassign them at runtime.
	 */
	public static String API_LOGIN = API+"/login";
	public static String API_LOGIN_FACEBOOK = API+"/login/fb";
	public static String API_FORGOT_PASSWORD = API+"/password/remind";
	public static String API_REGISTER = API+"/register";
	public static String API_PROFILE = API+"/profile?";
	public static String API_UPDATE_PROFILE = API+"/profile";

	public static String API_LANDING = API+"/slideshownotification?";
	public static String API_LOCATION = API+"/user/locations?";
	
	/**
	 * Bracketed tokens such as [page_no] are left in the string and are not filled in here; the
	 * trailing ? or & lets extra query parameters be appended.
	 */
	public static String API_PROMO_BRAND = API+"/develop/promo-brand?page=[page_no]&";
	public static String API_PROMO_OUTLET = API+"/develop/promo-outlet?page=[page_no]&";
	public static String API_BRAND = API+"/develop/brand?page=[page_no]&";
	public static String API_OUTLET = API+"/develop/outletnames?page=[page_no]&";
	
	public static String API_PROMO = API+"/develop/promotions?page=[page_no]&";
	public static String API_PROMO_FAV = API+"/develop/promotions/favorite/list?page=[page_no]&";
	public static String API_PROMO_SET_FAV = API+"/promotion/favorite/[promo_id]?like=[like]&";

	public static String API_GET_TAGS = API+"/products/tags?";
	public static String API_BRANDS_BY_TAG = API+"/develop/brands/tag/[tag_string]?page=[page_no]&";

	public static String API_PROMOINFO = API+"/promotions/[promo_id]?";
	public static String API_BRANDINFO = API+"/productsbybrandid?brand_id=[brand_id]&";
	public static String API_BRAND_LANG = API+"/activitybylang/[user_lang]/[brand_name]?";
	
	public static String API_PRODUCTINFO = API+"/product/[product_id]?type=true&";
	public static String API_PRODUCTINFO_BRANDCODE = API+"/product/[product_code]?";
	public static String API_PRODUCTINFO_BARCODE = API+"/product/[bar_code]?type=barcode&";
	
	public static String API_PRODUCT_LIST_LANG = API+"/productsbylang/[user_lang]?";
	public static String API_PRODUCT_ITEM_LANG = API+"/productbylang/[user_lang]/[product_code]?";
	public static String API_PRODUCT_COMMENT = API+"/product-header-comment?";
	
	public static String API_OUTLETINFO = API+"/promo-by-outletname/[outlet_name]?";
	public static String API_HEADERINFO = API+"/posts?header_id=[header_id]&lang=[user_lang]&";
	
	public static String API_SEARCH = API+"/product-search?search=[search_key]&";
	public static String API_ADDFAV = API+"/favourite/[product_id]?like=[like]&";
	public static String API_GETFAV = API+"/favourite?";
	public static String API_GETHISTORY = API+"/history?";
	
	public static String HTTP_POST  = "POST";
	public static String HTTP_GET   = "GET";
	public static String HTTP_PUT   = "PUT";
	public static int HTTP_OK       = 200;
	public static int HTTP_INTERNAL_ERROR = 500;
	/**
	 * Not a standard three-digit HTTP status, so it cannot clash with a real server response code.
	 */
	public static int HTTP_CONNECTION_FAILED = 5001;
	
	public static String getAPI(){
		return API;
	}
	
	public static String getImgAPI(){
		return IMG_API;
	}
	
	/**
	 * Yields a query fragment to append to a URL that ends in ?, e.g. token "abc" with API_PROFILE
	 * gives the base followed by /profile?token=abc.
	 */
	public static String generateProfileParams(String token){
		return "token="+token;
	}
	
}

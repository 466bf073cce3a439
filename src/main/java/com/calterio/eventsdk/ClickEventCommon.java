/*
 * Holds the string vocabulary for click-event reporting: status values, page names, event codes
 * and event field keys, all as static final string constants. Most field keys carry
 * EventFieldsAnnotation with an isPublic flag. Page names, event codes and a few counter and
 * install-state names carry none, so anything that gathers keys by that annotation sees only the
 * annotated subset. The class also implements EventsBaseInterface with three fixed replies: a
 * cookie sync that does nothing, a null user id, and its own class as the place where keys are
 * declared. No mutable state is held, so the constants can be read from any thread in any order.
 */
package com.calterio.eventsdk;

/**
 * Not final, and it has the implicit public no-argument constructor, so it can be instantiated as
 * an EventsBaseInterface and also subclassed. The constants themselves need no instance.
 */
public class ClickEventCommon implements EventsBaseInterface {

    /**
     * Status values are strings, not numbers: "-1" for failure, "1" for success and "0" for
     * cancel. Compare them with equals. An int 1 matches only after it is converted, for example
     * with String.valueOf(1), which gives "1".
     */
    public static final String STATUS_FAILED = "-1";
    public static final String STATUS_SUCCESS = "1";
    public static final String STATUS_CANCEL = "0";

    /**
     * Every constant here is a static final String set from a literal, which Java inlines into
     * each class that reads it. Editing a value therefore changes only the classes recompiled
     * afterwards. Page names are plain Chinese display strings with no annotation.
     */
    public static final String SEARCH_PageName = "查找";
    public static final String LIST_SEARCH_PageName = "攻略列表_搜索结果";

    /**
     * Values are compared as whole strings, so changing even one character yields a different page
     * name.
     */
    public static final String TOP_THEME_PageName = "推荐_专题";
    public static final String TOP_SEASON_PageName = "推荐_当季";

    /**
     * Within the page-name block each value is distinct, so no two screen constants produce the
     * same name.
     */
    public static final String LIST_MDD_PageName = "攻略列表_目的地";
    public static final String LIST_GROUP_PageName = "攻略列表_分组";
    public static final String ROADBOOK_COVER_PageName = "攻略首页";
    public static final String ROADBOOK_PAGE_PageName = "攻略章节";
    public static final String POI_MAP_PageName = "POI地图";
    public static final String POI_PHOTOS_PageName = "POI图片";
    public static final String POI_COMMENT_PageName = "POI评论";
    public static final String POI_DETAIL_PageName = "POI详情";
    public static final String POI_FAVORITELIST_PageName = "地点收藏列表";
    public static final String TRAVELNOTE_DETAIL_PageName = "游记详情";
    public static final String TRAVELNOTE_FAVORITELIST_PageName = "游记收藏列表";
    public static final String THEME_DETAIL_PageName = "专题详情";

    public static final String ABOUT_PageName = "关于";
    public static final String MORE_PageName = "更多";
    public static final String FEEDBACK_PageName = "意见反馈";

    /**
     * Like the page names above, these are plain unannotated constants. They play no part in any
     * annotation-based key handling.
     */
    public static final String MY_MFW_PageName = "我的攻略";
    public static final String LOGIN_PageName = "登陆";
    public static final String LOGIN_TIPS_PageName = "登陆提示";
    public static final String SHARE_SETTING_PageName = "分享设置";
    public static final String TRAVELGUIDE_DOWNLOAD_PageName = "攻略下载";
    public static final String MORE_APP_PageName = "更多应用推荐";
    public static final String MSG_CENTER_PageName = "消息中心";
    public static final String MSG_BROWSER_PageName = "消息浏览器";
    public static final String UPDATA_APP_PageName = "升级新版本";
    /**
     * Unlike the other page names, this value is ASCII, and it equals
     * MFWClick_TravelGuide_EventCode_sharejump further down. A plain string comparison cannot tell
     * this page name from that event code.
     */
    public static final String SHAREJUMP_PageName = "sharejump";

    /**
     * Event codes start here and resume after the field keys. They are lower-case ASCII with
     * underscores, and none of them is annotated.
     */
    public static final String MFWClick_TravelGuide_EventCode_search = "search";
    public static final String MFWClick_TravelGuide_EventCode_mdd = "mdd";
    public static final String MFWClick_TravelGuide_EventCode_poi = "poi";
    public static final String MFWClick_TravelGuide_EventCode_login = "login";
    public static final String MFWClick_TravelGuide_EventCode_travelnote_search = "travelnote_search";
    public static final String MFWClick_TravelGuide_EventCode_randompass = "randompass";

    /**
     * Field keys begin here. Each annotated constant pairs a key string with
     * EventFieldsAnnotation, whose isPublic flag splits the keys into two sets. In this block the
     * key attribute is set to an empty string each time.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String Request = "Request";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String Response = "Response";
    /**
     * Url is capitalised and differs from the lower-case url declared near the end. A map keyed on
     * one of these strings never returns the entry stored under the other.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String Url = "Url";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String ErrString = "ErrString";

    /**
     * All four keys in this group are flagged isPublic = false, the same as the Request, Response,
     * Url and ErrString group above.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String current_title = "current_title";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String current_url = "current_url";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String to_url = "to_url";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String base_url = "base_url";

    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String has_product = "has_product";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String poi_id = "poi_id";

    /**
     * id, a_code and c_code are non-public. The bare id is a separate string from every key that
     * ends in _id.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String id = "id";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String a_code = "a_code";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String c_code = "c_code";

    /**
     * book_ver, book_id and chapter_all are non-public, while book_name, declared much later, is
     * public.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String book_ver = "book_ver";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String book_id = "book_id";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String chapter_all = "chapter_all";

    /**
     * mddid and p_mddid are non-public, but mddname between them is public. Check the flag field
     * by field rather than inferring it from neighbours. p_mddname, declared later, is also
     * public.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String mddid = "mddid";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String mddname = "mddname";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String p_mddid = "p_mddid";
    /**
     * title is public. title_prefix, near the end of the class, is a separate key and also public.
     */
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String title = "title";

    /**
     * All four keys here are non-public. A price range has two keys, one for each bound, rather
     * than one combined key.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String price_min = "price_min";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String price_max = "price_max";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String tagid = "tagid";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String group_id = "group_id";

    /**
     * distance, filter_tag and num are non-public. num is a bare key, separate from the num_* keys
     * later, each of which has its own string.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String distance = "distance";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String filter_tag = "filter_tag";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String num = "num";

    /**
     * page is public while the three keys after it are not. keyword here is non-public, whereas
     * use_keyword further down is public.
     */
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String page = "page";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String sale_id = "sale_id";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String keyword = "keyword";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String obj_id = "obj_id";

    
    /**
     * poi_name is non-public, while the later poi_type_name and poi_product_name are public, so
     * POI name keys do not share one flag.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String poi_name = "poi_name";

    /**
     * Only chapter_mdd is public in this run. poi_type_id, poi_product_id, poi_theme_id and
     * travel_type_key around it are non-public.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String poi_type_id = "poi_type_id";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String chapter_mdd = "chapter_mdd";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String poi_product_id = "poi_product_id";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String poi_theme_id = "poi_theme_id";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String travel_type_key = "travel_type_key";
    
    /**
     * Each *_key constant in this stretch (travel_type_key, main_type_key, sub_type_key,
     * main_dept_key, s_dept_time_key, who_type_key) is non-public. Each has a *_name partner
     * further down that is flagged public. For example, main_type_key is false and main_type_name
     * is true.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String main_type_key = "main_type_key";

    

    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String sub_type_key = "sub_type_key";
    
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String main_dept_key = "main_dept_key";

    

    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String s_dept_time_key = "s_dept_time_key";
    
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String who_type_key = "who_type_key";
    

    /**
     * obj_name and obj_id above are both non-public, while obj_type, declared later, is public.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String obj_name = "obj_name";

    
    
    /**
     * poi_theme_name is non-public, but theme_name, declared later, is public. These are different
     * strings and are not interchangeable.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String poi_theme_name = "poi_theme_name";

    
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String use_keyword = "use_keyword";

    /**
     * travelnote_id and travelnote_name are both non-public, while the image and star count keys
     * that follow are public.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String travelnote_id = "travelnote_id";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String travelnote_name = "travelnote_name";

    /**
     * num_img and num_star are public. num_text, declared below next to poi_comment_id, is
     * non-public, so count keys do not share one flag.
     */
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String num_img = "num_img";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String num_star = "num_star";

    /**
     * The constant name differs from its value. travelnote_download_status holds "status", the
     * same string as the status field below. This field is flagged isPublic = false and status is
     * flagged true. A lookup by field gets that field's own flag, but a lookup by string value
     * cannot tell the two apart.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String travelnote_download_status = "status";

    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String poi_comment_id = "poi_comment_id";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String num_text = "num_text";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String from_page = "from_page";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String reg = "reg";

    /**
     * reservation is non-public, while channel, show and click_button after it are public.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String reservation = "reservation";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String channel = "channel";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String show = "show";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String click_button = "click_button";

    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String ext = "ext";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String poi_product_name = "poi_product_name";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String change_city = "change_city";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String obj_type = "obj_type";

    /**
     * day_checkin and day_checkout are non-public and day_after is public. Of the month keys that
     * follow, month_range is public but month_min and month_max are not.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String day_checkin = "day_checkin";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String day_checkout = "day_checkout";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String day_after = "day_after";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String month_range = "month_range";
    
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String month_min = "month_min";

    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String month_max = "month_max";
    
    /**
     * area_id and area_name are both non-public, as are obj_id/obj_name and
     * travelnote_id/travelnote_name. By contrast, group_id and theme_id are non-public while
     * group_name and theme_name are public.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String area_id = "area_id";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String area_name = "area_name";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String city_id = "city_id";

    
    
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String status = "status";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String sort_type = "sort_type";

    
    
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String sale_type = "sale_type";

    
    
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String module_title = "module_title";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String change_name = "change_name";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String change_gender = "change_gender";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String change_icon = "change_icon";
    
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String app_ver_to = "app_ver_to";

    /**
     * has_username is public but username is non-public. Whether a user name exists sits under a
     * public key, while the name itself sits under a non-public one.
     */
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String has_username = "has_username";
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String username = "username";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String num_search_history = "num_search_history";
    

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String index = "index";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String favorite_type = "favorite_type";
    /**
     * These three count keys carry no annotation, unlike the keys around them. Anything that
     * collects keys by EventFieldsAnnotation passes over num_mfw, num_competitor and num_else.
     */
    public static final String num_mfw = "num_mfw";
    public static final String num_competitor = "num_competitor";
    public static final String num_else = "num_else";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String switch_to = "switch_to";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String type_update = "type_update";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String size_img = "size_img";

    /**
     * msg_id is the only key ending in _id that is flagged public. Each other *_id key in the
     * class is non-public.
     */
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String msg_id = "msg_id";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String msg_type = "msg_type";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String switch_type = "switch_type";

    /**
     * supplier_name is public, while supplier_from_name just below is non-public.
     */
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String supplier_name = "supplier_name";

    /**
     * This annotation sets only isPublic and leaves key to the annotation's own default. online
     * and is_srbook are declared the same way. Every other annotated field sets key to an empty
     * string explicitly.
     */
    @EventFieldsAnnotation(isPublic = false)
    public static final String supplier_from_name = "supplier_from_name";
    
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String portal = "portal";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String share_type = "share_type";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String position_type = "position_type";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String tab = "tab";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String trigger = "trigger";

    /**
     * offline is public. online, a few lines down, is non-public and also leaves key unset.
     */
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String offline = "offline";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String total = "total";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String description = "description";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String act = "act";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String num_unread = "num_unread";
    @EventFieldsAnnotation(isPublic = false)
    public static final String online = "online";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String book_name = "book_name";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String to_mode = "to_mode";
    /**
     * is_srbook is non-public with no key, but total_srbook and total_pdf, which follow, are
     * public.
     */
    @EventFieldsAnnotation(isPublic = false)
    public static final String is_srbook = "is_srbook";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String total_srbook = "total_srbook";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String total_pdf = "total_pdf";

    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String consume = "consume";

    /**
     * Every key from days through badge_title is public. Several *_name keys here are the public
     * partners of non-public *_key or *_id keys declared above, such as who_type_name for
     * who_type_key and group_name for group_id.
     */
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String days = "days";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String main_dept_name = "main_dept_name";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String main_type_name = "main_type_name";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String s_dept_time_name = "s_dept_time_name";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String poi_type_name = "poi_type_name";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String who_type_name = "who_type_name";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String poi_product_type = "poi_product_type";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String sub_type_name = "sub_type_name";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String theme_name = "theme_name";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String p_mddname = "p_mddname";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String group_name = "group_name";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String travel_type_name = "travel_type_name";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String badge_title = "badge_title";
    
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String map_mode = "map_mode";
    /**
     * theme_id is non-public, placed after the public map_mode. Its partner theme_name, above, is
     * public.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String theme_id = "theme_id";// 主题ID

    /**
     * error has the same value as MFWClick_TravelGuide_EventCode_error. One is an annotated public
     * field key and the other an unannotated event code, so only the role each plays in a call
     * separates them.
     */
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String error = "error";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String hardware_model = "hardware_model";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String is_outer = "is_outer";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String name = "name";
    /**
     * qid is the only non-public key in this closing run. error, hardware_model, is_outer, name,
     * target_page and type are public.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String qid = "qid";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String target_page = "target_page";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String type = "type";
    
    
    /**
     * These install-state, index-level and all* names carry no annotation. The three all*
     * constants have names that differ from their values. For example, all_packgename holds
     * "allcode" and all_num holds "allnum", so the field name does not predict the string.
     */
    public static final String competitor_installed = "competitor_installed";
    public static final String competitor_uninstalled = "competitor_uninstalled";
    public static final String mfw_installed = "mfw_installed";
    public static final String mfw_uninstalled = "mfw_uninstalled";
    public static final String else_installed = "else_installed";
    public static final String else_uninstalled = "else_uninstalled";
    public static final String index_level_one = "index_level_one";
    public static final String index_level_two = "index_level_two";
    public static final String all_appname = "allname";
    public static final String all_num = "allnum";
    public static final String all_packgename = "allcode";
    
    /**
     * Four transfer codes, one for each outcome. These are event codes, separate from the STATUS_*
     * strings at the top, which are "-1", "1" and "0".
     */
    public static final String MFWClick_TravelGuide_EventCode_transfer_error = "transfer_error";
    public static final String MFWClick_TravelGuide_EventCode_transfer_succeeded = "transfer_succeeded";
    public static final String MFWClick_TravelGuide_EventCode_transfer_failed = "transfer_failed";
    public static final String MFWClick_TravelGuide_EventCode_transfer_ignore = "transfer_ignore";
    
    /**
     * Within this group of navigation and list codes, no value repeats another.
     */
    public static final String MFWClick_TravelGuide_EventCode_open_poi = "open_poi";
    public static final String MFWClick_TravelGuide_EventCode_open_mdd = "open_mdd";
    public static final String MFWClick_TravelGuide_EventCode_open_login = "open_login";
    public static final String MFWClick_TravelGuide_EventCode_open_book_chapter = "open_book_chapter";
    public static final String MFWClick_TravelGuide_EventCode_open_book_group = "open_book_group";
    public static final String MFWClick_TravelGuide_EventCode_open_book_url = "open_book_url";
    public static final String MFWClick_TravelGuide_EventCode_book_list_by_mdd = "book_list_by_mdd";
    public static final String MFWClick_TravelGuide_EventCode_travelnote_list_by_mdd = "travelnote_list_by_mdd";
    public static final String MFWClick_TravelGuide_EventCode_qa_question_list_by_mdd = "qa_question_list_by_mdd";
    public static final String MFWClick_TravelGuide_EventCode_qa_question_list_search_result = "qa_question_list_search_result";
    public static final String MFWClick_TravelGuide_EventCode_poi_list_by_mdd_and_type_id = "poi_list_by_mdd_and_type_id";
    
    public static final String MFWClick_TravelGuide_EventCode_qa_question_follow = "qa_question_follow";
    
    public static final String MFWClick_TravelGuide_EventCode_sale_click_buy = "sale_click_buy";
    public static final String MFWClick_TravelGuide_EventCode_sale_search_by_user = "sale_search_by_user";
    
	public static final String MFWClick_TravelGuide_EventCode_auth_3rd_platform = "auth_3rd_platform";
	public static final String MFWClick_TravelGuide_EventCode_poi_guide = "poi_guide";
	public static final String MFWClick_TravelGuide_EventCode_clean_cache = "clean_cache";
	public static final String MFWClick_TravelGuide_EventCode_convert2page = "convert2page";
	public static final String MFWClick_TravelGuide_EventCode_url2page = "url2page";
	public static final String MFWClick_TravelGuide_EventCode_switch_travelnote_font = "switch_travelnote_font";
	public static final String MFWClick_TravelGuide_EventCode_switch_travelnote_img_mode = "switch_travelnote_img_mode";
	public static final String MFWClick_TravelGuide_EventCode_msg_center = "msg_center";
	public static final String MFWClick_TravelGuide_EventCode_share_msg_system = "share_msg_system";
	public static final String MFWClick_TravelGuide_EventCode_qa_page_myqa_switch = "qa_page_myqa_switch";
	public static final String MFWClick_TravelGuide_EventCode_qa_question = "qa_question";
	public static final String MFWClick_TravelGuide_EventCode_poi_list_change_mode = "poi_list_change_mode";
	/**
	 * The constant name has an extra poi_, but its value is poi_theme_mode_map, following the same
	 * pattern as poi_theme_mode_list below. Refer to the constant rather than rebuilding the
	 * string from its name.
	 */
	public static final String MFWClick_TravelGuide_EventCode_poi_poi_theme_mode_map = "poi_theme_mode_map";
	public static final String MFWClick_TravelGuide_EventCode_poi_theme_mode_list = "poi_theme_mode_list";
	public static final String MFWClick_TravelGuide_EventCode_sharejump = "sharejump";
	
	public static final String MFWClick_TravelGuide_EventCode_h5_login = "h5_login";

	/**
	 * From here the codes run in alphabetical order of value. The *_browser_click, *_browser_load
	 * and *_browser_share codes repeat for each browser kind. The default and travelnote_comment
	 * kinds have only click and load.
	 */
	public static final String MFWClick_TravelGuide_EventCode_banner_browser_click = "banner_browser_click";
	public static final String MFWClick_TravelGuide_EventCode_banner_browser_load = "banner_browser_load";
	public static final String MFWClick_TravelGuide_EventCode_banner_browser_share = "banner_browser_share";
	public static final String MFWClick_TravelGuide_EventCode_book = "book";
	public static final String MFWClick_TravelGuide_EventCode_book_chapter_read = "book_chapter_read";
	public static final String MFWClick_TravelGuide_EventCode_book_correct = "book_correct";
	public static final String MFWClick_TravelGuide_EventCode_clear_search_history = "clear_search_history";
	public static final String MFWClick_TravelGuide_EventCode_click_app = "click_app";
	public static final String MFWClick_TravelGuide_EventCode_click_mdd_portal = "click_mdd_portal";
	public static final String MFWClick_TravelGuide_EventCode_click_recommend = "click_recommend";
	public static final String MFWClick_TravelGuide_EventCode_click_recommend_group = "click_recommend_group";
	public static final String MFWClick_TravelGuide_EventCode_default_browser_click = "default_browser_click";
	public static final String MFWClick_TravelGuide_EventCode_default_browser_load = "default_browser_load";
	public static final String MFWClick_TravelGuide_EventCode_error = "error";
	public static final String MFWClick_TravelGuide_EventCode_favorite_mdd = "favorite_mdd";
	public static final String MFWClick_TravelGuide_EventCode_favorite_poi = "favorite_poi";
	public static final String MFWClick_TravelGuide_EventCode_favorite_sale = "favorite_sale";
	public static final String MFWClick_TravelGuide_EventCode_favorite_travelnote = "favorite_travelnote";
	public static final String MFWClick_TravelGuide_EventCode_forget_password = "forget_password";
	public static final String MFWClick_TravelGuide_EventCode_general_browser_click = "general_browser_click";
	public static final String MFWClick_TravelGuide_EventCode_general_browser_load = "general_browser_load";
	public static final String MFWClick_TravelGuide_EventCode_general_browser_share = "general_browser_share";
	public static final String MFWClick_TravelGuide_EventCode_global_ad_banner_click = "global_ad_banner_click";
	public static final String MFWClick_TravelGuide_EventCode_global_ad_banner_close = "global_ad_banner_close";
	public static final String MFWClick_TravelGuide_EventCode_global_book_download = "global_book_download";
	public static final String MFWClick_TravelGuide_EventCode_global_book_open = "global_book_open";
	public static final String MFWClick_TravelGuide_EventCode_global_book_search = "global_book_search";
	public static final String MFWClick_TravelGuide_EventCode_global_book_share = "global_book_share";
	public static final String MFWClick_TravelGuide_EventCode_global_book_stat = "global_book_stat";
	public static final String MFWClick_TravelGuide_EventCode_hotel_search_date_changed = "hotel_search_date_changed";
	public static final String MFWClick_TravelGuide_EventCode_mdd_share = "mdd_share";
	/**
	 * This value is the same string as MFWClick_MFWSDK_EventCode_mfwsdk_msg at the end of the
	 * class, so both constants yield "mfwsdk_msg".
	 */
	public static final String MFWClick_TravelGuide_EventCode_mfwsdk_msg = "mfwsdk_msg";
	public static final String MFWClick_TravelGuide_EventCode_open_book_phone = "open_book_phone";
	public static final String MFWClick_TravelGuide_EventCode_open_poi_comment_image = "open_poi_comment_image";
	public static final String MFWClick_TravelGuide_EventCode_open_poi_image = "open_poi_image";
	public static final String MFWClick_TravelGuide_EventCode_open_poi_map = "open_poi_map";
	public static final String MFWClick_TravelGuide_EventCode_open_poi_phone = "open_poi_phone";
	public static final String MFWClick_TravelGuide_EventCode_open_theme = "open_theme";
	public static final String MFWClick_TravelGuide_EventCode_page_book_click_top_list = "page_book_click_top_list";
	public static final String MFWClick_TravelGuide_EventCode_page_book_switch_catalog = "page_book_switch_catalog";
	public static final String MFWClick_TravelGuide_EventCode_page_book_switch_top_list = "page_book_switch_top_list";
	public static final String MFWClick_TravelGuide_EventCode_page_book_switch_travelnote = "page_book_switch_travelnote";
	public static final String MFWClick_TravelGuide_EventCode_page_home_click_portal = "page_home_click_portal";
	public static final String MFWClick_TravelGuide_EventCode_page_mdd_click_module_else = "page_mdd_click_module_else";
	public static final String MFWClick_TravelGuide_EventCode_page_more_click = "page_more_click";
	public static final String MFWClick_TravelGuide_EventCode_page_search_click_tab = "page_search_click_tab";
	public static final String MFWClick_TravelGuide_EventCode_page_search_click_travelnote = "page_search_click_travelnote";
	public static final String MFWClick_TravelGuide_EventCode_page_travelnote_bottom_list = "page_travelnote_bottom_list";
	public static final String MFWClick_TravelGuide_EventCode_poi_click_reservation = "poi_click_reservation";
	public static final String MFWClick_TravelGuide_EventCode_poi_comment_list = "poi_comment_list";
	public static final String MFWClick_TravelGuide_EventCode_poi_hotel_click_channel = "poi_hotel_click_channel";
	public static final String MFWClick_TravelGuide_EventCode_poi_hotel_date_changed = "poi_hotel_date_changed";
	public static final String MFWClick_TravelGuide_EventCode_poi_list_load = "poi_list_load";
	public static final String MFWClick_TravelGuide_EventCode_poi_product_click = "poi_product_click";
	public static final String MFWClick_TravelGuide_EventCode_poi_publish_comment = "poi_publish_comment";
	public static final String MFWClick_TravelGuide_EventCode_poi_search_by_user = "poi_search_by_user";
	public static final String MFWClick_TravelGuide_EventCode_poi_share = "poi_share";
	public static final String MFWClick_TravelGuide_EventCode_qa_answer_accept = "qa_answer_accept";
	public static final String MFWClick_TravelGuide_EventCode_qa_answer_report = "qa_answer_report";
	public static final String MFWClick_TravelGuide_EventCode_qa_comment_list = "qa_comment_list";
	public static final String MFWClick_TravelGuide_EventCode_qa_publish_answer = "qa_publish_answer";
	public static final String MFWClick_TravelGuide_EventCode_qa_publish_comment = "qa_publish_comment";
	public static final String MFWClick_TravelGuide_EventCode_qa_publish_question = "qa_publish_question";
	public static final String MFWClick_TravelGuide_EventCode_qa_publish_reask = "qa_publish_reask";
	public static final String MFWClick_TravelGuide_EventCode_qa_reask_list = "qa_reask_list";
	public static final String MFWClick_TravelGuide_EventCode_randompass_share = "randompass_share";
	public static final String MFWClick_TravelGuide_EventCode_sale_browser_click = "sale_browser_click";
	public static final String MFWClick_TravelGuide_EventCode_sale_browser_load = "sale_browser_load";
	public static final String MFWClick_TravelGuide_EventCode_sale_browser_share = "sale_browser_share";
	public static final String MFWClick_TravelGuide_EventCode_share = "share";
	public static final String MFWClick_TravelGuide_EventCode_share_theme = "share_theme";
	public static final String MFWClick_TravelGuide_EventCode_theme_book_list = "theme_book_list";
	public static final String MFWClick_TravelGuide_EventCode_theme_browser_click = "theme_browser_click";
	public static final String MFWClick_TravelGuide_EventCode_theme_browser_load = "theme_browser_load";
	public static final String MFWClick_TravelGuide_EventCode_theme_browser_share = "theme_browser_share";
	public static final String MFWClick_TravelGuide_EventCode_travelnote_browser_click = "travelnote_browser_click";
	public static final String MFWClick_TravelGuide_EventCode_travelnote_browser_load = "travelnote_browser_load";
	public static final String MFWClick_TravelGuide_EventCode_travelnote_browser_share = "travelnote_browser_share";
	public static final String MFWClick_TravelGuide_EventCode_travelnote_comment_browser_click = "travelnote_comment_browser_click";
	public static final String MFWClick_TravelGuide_EventCode_travelnote_comment_browser_load = "travelnote_comment_browser_load";
	public static final String MFWClick_TravelGuide_EventCode_travelnote_download = "travelnote_download";
	public static final String MFWClick_TravelGuide_EventCode_travelnote_publish_comment = "travelnote_publish_comment";
	public static final String MFWClick_TravelGuide_EventCode_travelnote_search_by_user = "travelnote_search_by_user";
	public static final String MFWClick_TravelGuide_EventCode_travelnote_vote = "travelnote_vote";
	public static final String MFWClick_TravelGuide_EventCode_user_info_update = "user_info_update";
    
    /**
     * url is non-public and lower-case, separate from Url near the top. title_prefix, after it, is
     * public.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String url = "url";
    @EventFieldsAnnotation(isPublic = true, key = "")
    public static final String title_prefix = "title_prefix";
    
    /**
     * aid is non-public and is the last annotated key in the class. The two event codes that
     * follow carry no annotation.
     */
    @EventFieldsAnnotation(isPublic = false, key = "")
    public static final String aid = "aid";
    public static final String MFWClick_TravelGuide_EventCode_app_update_clicked = "app_update_clicked";
    
    public static final String MFWClick_MFWSDK_EventCode_mfwsdk_msg = "mfwsdk_msg";
    


    /**
     * Implements the EventsBaseInterface method with an empty body. url, key and value are ignored
     * and nothing is stored or read, so calling it through this class has no effect.
     */
    @Override
    public void sycCookies(String url, String key, String value) {
    }

    /**
     * Always returns null. Calling a method on the result throws NullPointerException, and string
     * concatenation with it yields the text "null".
     */
    @Override
    public String getUid() {
        return null;
    }

    /**
     * Returns a class literal fixed at compile time. A subclass that does not override this still
     * returns ClickEventCommon.class, so reflecting on the returned class finds only the fields
     * declared here, not any the subclass adds. The raw Class return type matches the interface
     * signature.
     */
    @Override
    public Class getKeyDeclareClass() {
        return ClickEventCommon.class;
    }

}

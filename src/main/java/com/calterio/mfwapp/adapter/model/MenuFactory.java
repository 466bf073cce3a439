/*
 * Produces the home menu model either from a fixed built-in list or from JSON saved in the disk
 * cache, and maps menu type strings to bundled icon drawables. One shared instance is created on
 * the first getInstance call and reused afterwards. Its constructor fills the type-to-icon map
 * that TripPlanMenuAdapter consults when an entry has no icon URL. Both the built-in list and any
 * parsed list are padded with blank HomeMenu entries up to a multiple of three, so the
 * three-column grid ends on a full row.
 */
package com.calterio.mfwapp.adapter.model;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.cache.DiskCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuFactory {

    private static MenuFactory mInstance = null;

    private List<HomeMenu> mDefaultList;
    private TripplanModel mTripplanModel;

    /**
     * Selectors for getTripplanModel: the built-in menu or the cached JSON.
     */
    public static final int DEFAULT_TYPE = 0;
    public static final int CACHE_TYPE = 1;

    /**
     * Keys match the type strings used in getDefaultMenu and in cached module JSON; values are
     * drawable ids.
     */
    private Map<String, Integer> menuIconMap = new HashMap<String, Integer>();

    private MenuFactory() {
        menuIconMap.put("mdd", R.drawable.menu_mdd);
        menuIconMap.put("posts", R.drawable.menu_kyj);
        menuIconMap.put("hotel", R.drawable.menu_djd);
        menuIconMap.put("sales", R.drawable.menu_tj);
        menuIconMap.put("qa", R.drawable.menu_lxwd);
        menuIconMap.put("along", R.drawable.menu_jbtx);
        menuIconMap.put("live", R.drawable.menu_lxzb);
    }

    public static MenuFactory getInstance() {
        if (mInstance == null) {
            mInstance = new MenuFactory();
        }
        return mInstance;
    }

    /**
     * Any type other than the two constants returns null. CACHE_TYPE also returns null when
     * nothing is cached or the text is not a JSON object.
     */
    public TripplanModel getTripplanModel(int type) {
        TripplanModel planModel = null;
        switch (type) {
            case DEFAULT_TYPE:
                planModel = getDefaultMenu();
                break;
            case CACHE_TYPE:
                planModel = getCachedMenu();
            default:
                break;
        }
        return planModel;
    }

    /**
     * Builds a new model on each call with seven fixed entries, no hot destinations and no
     * background image.
     */
    public TripplanModel getDefaultMenu() {
        TripplanModel model = new TripplanModel();
        List<HomeMenu> defaultList = new ArrayList<HomeMenu>();
        HomeMenu menu = new HomeMenu();
        menu.name = "目的地";
        menu.resourceId = R.drawable.menu_mdd;
        menu.type = "mdd";
        defaultList.add(menu);

        menu = new HomeMenu();
        menu.name = "看游记";
        menu.resourceId = R.drawable.menu_kyj;
        menu.type = "posts";
        defaultList.add(menu);

        menu = new HomeMenu();
        menu.name = "订酒店";
        menu.resourceId = R.drawable.menu_djd;
        menu.type = "hotel";
        defaultList.add(menu);

        menu = new HomeMenu();
        menu.name = "特价";
        menu.resourceId = R.drawable.menu_tj;
        menu.type = "sales";
        defaultList.add(menu);

        menu = new HomeMenu();
        menu.name = "旅行问答";
        menu.resourceId = R.drawable.menu_lxwd;
        menu.type = "qa";
        defaultList.add(menu);

        menu = new HomeMenu();
        menu.name = "旅行直播";
        menu.resourceId = R.drawable.menu_lxzb;
        menu.type = "live";
        defaultList.add(menu);

        menu = new HomeMenu();
        menu.name = "结伴同行";
        menu.resourceId = R.drawable.menu_jbtx;
        menu.type = "along";
        defaultList.add(menu);

        // Seven entries leave 7 % 3 = 1, so 3 - 1 = 2 blank menus are added to make nine cells.
        // The blanks have null name and type and id 0.
        if (defaultList != null && defaultList.size() > 0 && defaultList.size() % 3 != 0) {
            int size = 3 - defaultList.size() % 3;
            for (int i = 0; i < size; i++) {
                HomeMenu menuMake = new HomeMenu();
                defaultList.add(menuMake);
            }
        }

        model.mHomeMenuList = defaultList;
        model.mMddList = null;
        return model;

    }

    /**
     * 读取保存在本地的菜单数据
     */
    public TripplanModel getCachedMenu() {
        TripplanModel cachedModel = null;
        // Reads the JSON text stored under key triping; null means nothing was cached, and the
        // result is then null.
        String cachedData = DiskCacheManager.getInstance().getValueByKey(
                "triping");
        if (cachedData != null) {
            try {
                cachedModel = parseMenu(cachedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cachedModel;
    }

    /**
     * Expects an object with a data object that holds optional hot, modules and bg_image keys. Any
     * exception is printed, and the model built so far is returned; that model is null only when
     * the text itself is not a JSON object.
     */
    public TripplanModel parseMenu(String cachedData) {
        TripplanModel model = null;
        try {
            JSONObject allJson = new JSONObject(cachedData);
            if (allJson != null) {

                JSONObject json = allJson.optJSONObject("data");
                model = new TripplanModel();

                if (json.has("hot")) {
                    JSONArray hotArray = json.optJSONArray("hot");
                    if (hotArray != null && hotArray.length() > 0) {
                        // Each hot entry keeps only id and name; optInt yields 0 and optString
                        // yields an empty string for missing keys.
                        List<HotMddModel> mddList = new ArrayList<HotMddModel>();
                        for (int i = 0; i < hotArray.length(); i++) {
                            JSONObject hotObj = hotArray.optJSONObject(i);
                            HotMddModel mddModel = new HotMddModel();
                            mddModel.id = hotObj.optInt("id");
                            mddModel.name = hotObj.optString("name");
                            mddList.add(mddModel);
                        }

                        if (mddList != null && mddList.size() > 0) {
                            model.mMddList = mddList;
                        }
                    }
                }

                if (json.has("modules")) {
                    JSONArray moduleArray = json.optJSONArray("modules");
                    List<HomeMenu> menuList = new ArrayList<HomeMenu>();
                    // optString turns a missing text, type, url or icon into an empty string,
                    // while alertText stays null unless alert is present.
                    for (int i = 0; i < moduleArray.length(); i++) {
                        JSONObject moduleObj = moduleArray.optJSONObject(i);
                        HomeMenu homeMenu = new HomeMenu();
                        homeMenu.name = moduleObj.optString("text");
                        homeMenu.type = moduleObj.optString("type");
                        homeMenu.url = moduleObj.optString("url");
                        homeMenu.iconUrl = moduleObj.optString("icon");
                        if(moduleObj.has("alert"))
                        {
                            homeMenu.alertText = moduleObj.optString("alert");
                        }
                        menuList.add(homeMenu);
                    }

                    // Padding uses the same rule as the default list, e.g. four modules gain two
                    // blanks to make six.
                    if (menuList != null && menuList.size() > 0 && menuList.size() % 3 != 0) {
                        int size = 3 - menuList.size() % 3;
                        for (int i = 0; i < size; i++) {
                            HomeMenu menuMake = new HomeMenu();
                            menuList.add(menuMake);
                        }
                    }

                    // With an empty modules array mHomeMenuList stays null, and mMddList likewise
                    // stays null for an absent or empty hot array.
                    if (menuList != null && menuList.size() > 0) {
                        model.mHomeMenuList = menuList;
                    }

                }

                // bgImgUrl stays null when bg_image is absent.
                if (json.has("bg_image")) {
                    model.bgImgUrl = json.optString("bg_image");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * Returns the drawable id for a known type, or -1 for a null or unmapped type, which callers
     * treat as no icon.
     */
    public int getMenuIconResource(String type) {
        if (menuIconMap != null && type != null && menuIconMap != null) {
            // unknown types have no local icon
            Integer resourceId = menuIconMap.get(type);
            if (resourceId != null) {
                return resourceId;
            }
        }
        return -1;
    }
}

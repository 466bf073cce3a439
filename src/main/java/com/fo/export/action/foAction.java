/*
 * Resolves custom-scheme URLs into action objects through one shared registry. actionObjectWithUrl
 * asks each registered ActionProtocol in list order and returns the first non-null result. A
 * protocol rewrites its scheme text to "http" and keys its entryMap by host plus path. It then
 * creates the mapped class by reflection and hands it the rewritten URL and parsed query map;
 * failures are logged or printed and yield null.
 */
package com.fo.export.action;

import android.content.Context;
import android.text.TextUtils;

import com.fo.export.util.DLog;
import com.fo.export.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class foAction {

    private static foAction instance = null;

    /**
     * Checked in insertion order, so an earlier protocol wins when two protocols match the same
     * URL.
     */
    public ArrayList<ActionProtocol> actionProtocolArray = new ArrayList<ActionProtocol>();

    protected foAction() {
    }

    public synchronized static foAction getInstance() {

        if (instance == null) {
            instance = new foAction();
        }
        return instance;

    }

    /*
     * 依次询问已注册的协议,返回第一个能解析该地址的动作对象
     */
    public ActionObject actionObjectWithUrl(String url) {
        ActionObject result = null;
        if (this.actionProtocolArray.size() > 0) {
            for (ActionProtocol protocol : this.actionProtocolArray) {
                // An empty list or no match leaves result null.
                if ((result = protocol.actionObjectWithUrl(url)) != null) {
                    break;
                }
            }

        }
        return result;
    }

    public interface ActionObject {
        void initWithUrlAndQueryDic(String url,
                                    HashMap<String, String> queryDic);

        boolean perform(Context context);
    }

    static public class ActionProtocol {
        public String protocol;

        public HashMap<String, String> entryMap = new HashMap<String, String>();

        public ActionObject actionObjectWithUrl(String url) {
            ActionObject result = null;

            if (TextUtils.isEmpty(protocol)) {
                DLog.e("foAction", "projectPrefix is null");
            } else {
                if (!TextUtils.isEmpty(url) && url.contains(protocol)) {
                    String append = url.replaceFirst(protocol, "http");

                    String key = null;

                    try {
                        URL url_append = new URL(append);
                        // Port and query are left out: the example yields "user" + "/profile" =
                        // "user/profile", which must equal an entryMap key exactly.
                        key = url_append.getHost() + url_append.getPath();

                    } catch (MalformedURLException e) {
                        // A malformed URL leaves key null, so no lookup happens and null is
                        // returned.
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(key)) {
                        String className = entryMap.get(key);
                        if (!TextUtils.isEmpty(className)) {
                            try {
                                // The mapped class needs an accessible no-argument constructor and
                                // must implement ActionObject; instantiation or cast failures are
                                // printed and leave result null.
                                result = (ActionObject) Class
                                        .forName(className).newInstance();
                                HashMap<String, String> queryDic = StringUtils
                                        .parseUrl(append);
                                result.initWithUrlAndQueryDic(append, queryDic);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            DLog.e("foAction", "can not find entry");
                        }
                    }
                }
            }

            return result;
        }
    }

}

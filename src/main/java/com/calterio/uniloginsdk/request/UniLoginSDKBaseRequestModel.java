/*
 * Base for SDK requests: a subclass supplies the URL, category and key, and makeRequestTask builds
 * a task carrying either OAuth 1.0 HMAC-SHA1 signed parameters or the legacy MD5-signed payload.
 * The response helpers parse the JSON reply, record the error state and fill mItem or mItemList.
 * Device fields are read from LoginCommon on every call. The useOld flag links the two halves:
 * once a reply's data object has both message and ret, later parsing reads the legacy layout and
 * later makeRequestTask calls switch to the legacy parameters.
 */
package com.calterio.uniloginsdk.request;

import android.os.Handler;
import android.text.TextUtils;

import com.calterio.uniloginsdk.LoginCommon;
import com.calterio.uniloginsdk.http.LoginSDKHttpRequestTask;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;
import com.calterio.uniloginsdk.model.UniLoginSDKJsonModelItem;
import com.calterio.uniloginsdk.util.Base64;
import com.calterio.uniloginsdk.util.MD5;
import com.calterio.uniloginsdk.util.Rsa;
import com.calterio.uniloginsdk.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UniLoginSDKBaseRequestModel {

    private static final String JSON_DATA = "data";
    private static final String JSON_SIGN = "sign";

    private static final String JSON_DEVICE_TYPE = "device_type";
    private static final String JSON_APP_CODE = "app_code";
    private static final String JSON_CHANNEL_CODE = "channel_id";
    private static final String JSON_APP_VER = "app_ver";
    private static final String JSON_SYS_VER = "sys_ver";
    private static final String JSON_DEVICE_ID = "device_id";
    private static final String JSON_OPEN_UDID = "open_udid";
    private static final String JSON_UID = "uid";
    private static final String JSON_SDK_VER = "mfwsdk_ver";
    private static final String JSON_R = "r";
    private static final String JSON_DEBUG = "debug";
    /**
     * Set to true by checkUseOldDomain; nothing in this class sets it back to false.
     */
    protected boolean useOld=false;
    private String mErrorMsg;
    private boolean mIsError = false;
    /**
     * Updated only when a reply carries the status key, so it can still hold a code from an
     * earlier reply.
     */
    private String errorCode;
    private Handler callBack;

    public UniLoginAccountModelItem getAccountModelItem() {
        return mItem;
    }

    protected UniLoginAccountModelItem mItem;

    public ArrayList<UniLoginSDKJsonModelItem> getModelItemList() {
        return mItemList;
    }

    public void setModelItemList(
            ArrayList<UniLoginSDKJsonModelItem> mItemList) {
        this.mItemList = mItemList;
    }

    /**
     * parseJson2 appends its results here and this class never clears the list, so repeated parses
     * accumulate.
     */
    protected ArrayList<UniLoginSDKJsonModelItem> mItemList = new ArrayList<UniLoginSDKJsonModelItem>();

    public abstract void parseJson(String s, LoginSDKRequestTask loginSDKRequestTask);

    protected abstract String getRequestUrl();

    protected abstract String getCategoryName();

    protected abstract String getMd5Key();

    @Deprecated
    public JSONObject getJsonObjectOld() {
        HashMap<String, String> jsonInfo = new HashMap<String, String>();

        jsonInfo.put(JSON_DEVICE_TYPE, "android");// 设备类型
        jsonInfo.put(JSON_DEVICE_ID, LoginCommon.getOpenUuid());// 设备唯一标志符
        jsonInfo.put(JSON_SDK_VER, "1.0");// SDK版本
        jsonInfo.put(JSON_APP_CODE, LoginCommon.getAppCode());// 各个应用的宏定义
        jsonInfo.put(JSON_CHANNEL_CODE, LoginCommon.getChannel());
        jsonInfo.put(JSON_APP_VER, LoginCommon.getAppVerName());// 应用的版本
        jsonInfo.put(JSON_OPEN_UDID, LoginCommon.getOpenUuid());// 安卓标识
        jsonInfo.put(JSON_SYS_VER, Base64.encodeString(LoginCommon.getSysVer()));

        if (!TextUtils.isEmpty(LoginCommon.getUid())) {// 用户ID，该字段可选
            jsonInfo.put(JSON_UID, LoginCommon.getUid());
        }

        return new JSONObject(jsonInfo);
    }

    @Deprecated
    public HashMap<String, String> getParamsOld(String md5key) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            JSONObject data = getJsonObjectOld();
            MD5 md5 = new MD5();
            // The sign is the lowercase MD5 of the data JSON text with the key string appended
            // directly after it.
            String sign = (md5.getMD5ofStr(data.toString() + md5key));
            sign = sign.toLowerCase();

            JSONObject jsonParams = new JSONObject();
            jsonParams.put(JSON_DATA, data);
            jsonParams.put(JSON_SIGN, sign);

            // The whole {data, sign} object travels as one JSON string under r; any exception
            // returns an empty map.
            map.put(JSON_R, jsonParams.toString());// 请求参数是JsonObject类型
        } catch (Exception e) {

        }
        return map;

    }


    /**
     * Returns a new map on each call, so callers can add their own fields before signing; uid is
     * included only when one is stored.
     */
    public HashMap<String,String> getJsonObject(){

        HashMap<String, String> jsonInfo = new HashMap<String, String>();

        jsonInfo.put(JSON_DEVICE_TYPE, "android");// 设备类型
        jsonInfo.put(JSON_DEVICE_ID, LoginCommon.getOpenUuid());// 设备唯一标志符
        jsonInfo.put(JSON_SDK_VER, "1.0");// SDK版本
        jsonInfo.put(JSON_APP_CODE, LoginCommon.getAppCode());// 各个应用的宏定义
        jsonInfo.put(JSON_CHANNEL_CODE, LoginCommon.getChannel());
        jsonInfo.put(JSON_APP_VER, LoginCommon.getAppVerName());// 应用的版本
        jsonInfo.put(JSON_OPEN_UDID, LoginCommon.getOpenUuid());// 安卓标识
        jsonInfo.put(JSON_SYS_VER, LoginCommon.getSysVer());

        if (!TextUtils.isEmpty(LoginCommon.getUid())) {// 用户ID，该字段可选
            jsonInfo.put(JSON_UID, LoginCommon.getUid());
        }
        return  jsonInfo;
    }

    /**
     * The argument is ignored, so this signs only the device fields.
     */
    public HashMap<String,String> getParams(String s){
    	return getParams(getJsonObject());
    }
    public HashMap<String, String> getParams(HashMap<String,String> jsonInfo) {
        HashMap<String, String> map = null;
        try {
            // The given map is filled in place and returned; a null map is replaced by a new one.
            map = jsonInfo;
            if (map == null) {
                map = new HashMap<String, String>();
            }
            map.put("oauth_consumer_key", LoginCommon.getOauthConsumerKey());
            map.put("oauth_signature_method", "HMAC-SHA1");
            // The timestamp is seconds since the epoch cast to int, and UUID gives a fresh nonce
            // per call, so repeated requests get different signatures.
            String timeString = String.valueOf((int) (System.currentTimeMillis() / 1000));
            map.put("oauth_timestamp", timeString);
            map.put("oauth_nonce", UUID.randomUUID().toString());

            map.put("oauth_version", "1.0");
            map.put("x_auth_mode", "client_auth");

            // Token choice depends on category. register signs with the guest token and secret,
            // and login sends no token and signs with an empty token secret. Every other category
            // uses the user token and secret, each falling back to the guest value when null.
            String oauthTokenSecret = "";
            if (null != getCategoryName() && getCategoryName().equals("register")) {
                if (null != LoginCommon.getGuestToken()) {
                    map.put("oauth_token", LoginCommon.getGuestToken());
                }
                oauthTokenSecret = LoginCommon.getGuestTokenSecret();
            } else if (null != getCategoryName() && getCategoryName().equals("login")) {
                // 登录请求不带 token
            } else {
                // 其他登录
                if (null != LoginCommon.getOauthToken()) {
                    map.put("oauth_token", LoginCommon.getOauthToken());
                } else {
                    map.put("oauth_token", LoginCommon.getGuestToken());// 游客
                }
                if (null != LoginCommon.getTokenSecret()) {
                    oauthTokenSecret = LoginCommon.getTokenSecret();
                } else {
                    oauthTokenSecret = LoginCommon.getGuestTokenSecret();
                }
            }

            String signatureParas = "";
            int i = 0;
            // The signature base uses every parameter already in the map, including device and
            // request fields, sorted case-insensitively by key and joined as key=value pairs with
            // &.
            String key[] = new String[map.size()];
            map.keySet().toArray(key);

            Arrays.sort(key, String.CASE_INSENSITIVE_ORDER);

            for (i = 0; i < key.length; i++) {
                if (signatureParas.length() > 0) {
                    signatureParas += "&";
                }
                signatureParas += encodeUrl(key[i], "UTF-8") + "="
                        + (encodeUrl(map.get(key[i]), "UTF-8"));
            }

            String url = "";
            String oauthSignature = "";
            // Method code 1 signs as POST and any other code as GET, so this must match what the
            // task sends.
            url += getHttpMethod()==1?"POST":"GET";
            url += "&";
            url += encodeUrl(getRequestUrl(), "UTF-8");
            url += "&";
            url += encodeUrl(signatureParas, "UTF-8");

            String oauthConsumerSecret = LoginCommon.getOauthConsumerSecret();

            // The key is the encoded consumer secret, then &, then the encoded token secret; with
            // an empty token secret it ends in &.
            String secretString = encodeUrl(oauthConsumerSecret, "UTF-8") + "&"
                    + encodeUrl(oauthTokenSecret, "UTF-8");
            oauthSignature = oauthSignTxt(url, secretString);

            // An exception before this point returns the map without oauth_signature.
            map.put("oauth_signature", oauthSignature);
        } catch (Exception e) {

        }
        return map;

    }

    /**
     * Percent-encodes for OAuth signing, and null becomes an empty string. For example, URLEncoder
     * turns "a b*~" into "a+b*%7E", and the replacements below turn that into "a%20b%2A~".
     */
    public static String encodeUrl(String url, String encode) {
        if (url == null) {
            return "";
        }
        String str = null;
        try {
            str = URLEncoder.encode(url, encode);
        } catch (UnsupportedEncodingException e) {
        }
        // URLEncoder.encode 的结果遵照 x-www-form-urlencoded 规范，
        // 这里再替换为 OAuth 签名所需的百分号编码：* -> %2A，+ -> %20，%7E -> ~
        StringBuffer sb = new StringBuffer(str.length());
        for (int j = 0; j < str.length(); j++) {
            char c = str.charAt(j);
            switch (c) {
                case '*':
                    sb.append("%2A");
                    break;
                case '+':
                    sb.append("%20");
                    break;
                case '%':
                    // Only the sequence %7E is turned back into ~; other escapes are copied
                    // unchanged.
                    if ((j + 1 < str.length()) && str.charAt(j + 1) == '7'
                            && str.charAt(j + 2) == 'E') {
                        sb.append('~');
                        j += 2;
                    } else {
                        sb.append(c);
                    }
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }

        return sb.toString();
    }

    private String oauthSignTxt(String url, String KEY) {
        // StringUtils.hmacSha1 takes the key first and the base string second.
        return StringUtils.hmacSha1(KEY, url);
    }

    protected int getHttpMethod() {
        // 1 means POST; subclasses return 0 for GET.
        return 1;
    }

    public LoginSDKHttpRequestTask makeRequestTask() {
        LoginSDKHttpRequestTask requestTask = new LoginSDKHttpRequestTask();
        requestTask.setModel(this);
        requestTask.setRequestCategory(getCategoryName());
        requestTask.setUrl(getRequestUrl());
        requestTask.setHttpMethod(getHttpMethod());
        // Parameters are built once here, so the timestamp and nonce are fixed when the task is
        // created. getMd5Key matters only on the legacy path, because the base getParams ignores
        // its argument.
        requestTask.setParams(useOldDomain()?getParamsOld(getMd5Key()):getParams(getMd5Key()));
        return requestTask;
    }

    public boolean useOldDomain() {
        return useOld;
    }

    public Handler getCallBack() {
        return callBack;
    }

    public void setCallBack(Handler callBack) {
        this.callBack = callBack;
    }

    @SuppressWarnings("unchecked")
    public void parseJson2(String clsStr, String s) {
        Class<? extends UniLoginSDKJsonModelItem> cls = null;
        try {
            cls = (Class<? extends UniLoginSDKJsonModelItem>) Class
                    .forName(clsStr);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("please give me an cerrect");
        }
        Class<?>[] parameterTypes = new Class<?>[1];
        parameterTypes[0] = JSONObject.class;
        Constructor<?> con = null;
        try {
            con = cls.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new RuntimeException("the class " + clsStr
                    + " must provide a constructor with a JSONObject as parameter!");
        }
        // A null array, from bad JSON, an error status or a missing list, leaves mItemList
        // unchanged.
        JSONArray jsonarray = getJSONArray(s);
        if (jsonarray == null) {
            return;
        }
        int size = jsonarray.length();
        for (int i = 0; i < size; i++) {
            JSONObject iObject = jsonarray.optJSONObject(i);
            // Non-object elements are skipped, and an element whose constructor throws is logged
            // and dropped while the loop continues.
            if (iObject != null) {
                Object[] parameters = new Object[1];
                parameters[0] = iObject;
                UniLoginSDKJsonModelItem o = null;
                try {
                    o = (UniLoginSDKJsonModelItem) con.newInstance(parameters);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

                if (o != null) {
                    mItemList.add(o);
                }
            }

        }

    }

    public JSONArray getJSONArray(String s) {
        JSONArray jsonarray = null;
        try {
            JSONObject jsonObject = new JSONObject(s);
            // checkUseOldDomain runs before the error check, so the flag set by this reply already
            // decides which object is checked and which array key is read.
            JSONObject object = jsonObject.optJSONObject(JSON_DATA);
            checkUseOldDomain(object);
            if (useOldDomain()) {
                // In the legacy layout the status is inside data; otherwise it is read from the
                // top level.
                jsonObject = object;
            }
            if (isError(jsonObject))
                return null;
            // A missing data object throws here in the current layout, and the catch then returns
            // null.
            jsonarray = object.optJSONArray(getJsonArrayKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonarray;
    }

    private void checkUseOldDomain(JSONObject object){
        if (object != null && object.has("message") && object.has("ret")){
            useOld = true;
        }
    }

    private boolean isError(JSONObject jsonObject) {
        // The message defaults to "error" and is overwritten on every check, even on success.
        mErrorMsg = jsonObject.optString(getJsonErrorMsgKey(), "error");
        mIsError = false;
        // An error needs the status key present with a value other than the success code.
        // {"status":0} gives errorCode "0" and true, while {"status":1} or a reply with no status
        // key gives false.
        if (jsonObject.has(getJsonErrorKey())&& !(errorCode=jsonObject.optString(getJsonErrorKey(),getSuccessCode())).equals(getSuccessCode())){
            mIsError = true;
            return true;
        }

        return false;
    }

    public JSONObject getJSONObjectData(String s) {
        JSONObject jsonObject = null;
        try {
            // Returns the data object, while the error state comes from the top level; unparseable
            // text returns null without touching the error flags.
            jsonObject = new JSONObject(s);
            JSONObject object = jsonObject.optJSONObject("data");
            isError(jsonObject);
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    public String getCacheKey() {
        return null;
    }

    public boolean hasError() {
        return mIsError;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    protected String getSuccessCode() {
        return "1";
    }

    private String getJsonArrayKey() {
        // Legacy replies carry the list under message, current ones under list.
        return useOldDomain()?"message":"list";
    }

    protected String getJsonErrorKey() {
        return "status";
    }

    protected String getJsonErrorMsgKey() {
        return "info";
    }

    public String getErrorCode() {
        return errorCode;
    }


    protected String encryptPassword(String pass){
        // A non-empty password is Base64-encoded and then encrypted with the RSA public key; null
        // or empty input is returned as is.
        if (!TextUtils.isEmpty(pass)){
            return Rsa.encryptByPublic(Base64.encodeString(pass));
        }else{
            return pass;
        }
    }


}

/*
 * Static wrappers that turn each server action into one OkGoUtil get or post on a relative path,
 * passing the caller's callback through so results arrive there. POST bodies are string-keyed maps
 * that body builds from alternating key and value arguments, while GET parameters go in string
 * maps. Order actions put the order id in the path and send the version the caller holds.
 * getMessageNews is the one call that goes to a separate full URL, through juheGet.
 */
package com.selvanix.repairg.utils.net;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fz.you.basetool.constans.OtherUrlAddress;
import com.fz.you.basetool.utils.net.OkGoUtil;
import com.fz.you.basetool.utils.net.callback.ApiCallBack;
import com.fz.you.basetool.utils.net.callback.CustomApiCallBack;
import com.selvanix.repairg.R;
import com.selvanix.repairg.application.App;
import com.selvanix.repairg.ui.model.AddressInfo;
import com.selvanix.repairg.ui.model.MessageInfo;
import com.selvanix.repairg.ui.model.UserInfo;
import com.selvanix.repairg.utils.net.model.Engineer;
import com.selvanix.repairg.utils.net.model.ForcedUpdate;
import com.selvanix.repairg.utils.net.model.Location;
import com.selvanix.repairg.utils.net.model.LoginModel;
import com.selvanix.repairg.utils.net.model.Order;
import com.selvanix.repairg.utils.net.model.RepairCategory;
import com.selvanix.repairg.utils.net.model.WXOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务端接口，地址相对于 App 交给 OkGoUtil 的服务器基地址
 */
public class Api {

    /**
     * Reads the arguments as key, value, key, value. A key that is not a String fails the cast, an
     * odd count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
     * the later value. For example, body("version", "3") gives {version=3}.
     */
    private static Map<String, Object> body(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    public static void requestSmsValidation(String phone, ApiCallBack<String> callBack) {
        OkGoUtil.post("sms-validations", body("mobileNumber", phone), callBack);
    }

    public static void login(String validationId, String phone, String code, ApiCallBack<LoginModel> callBack) {
        // The validation id, phone and code are sent together under their own keys, and the reply
        // is parsed as a LoginModel.
        OkGoUtil.post("sessions", body("validationId", validationId, "mobileNumber", phone, "code", code), callBack);
    }

    public static void getAccountProfile(ApiCallBack<UserInfo> callBack) {
        OkGoUtil.get("account/profile", callBack);
    }

    public static void setAccountProfile(String anonymity, String gender, String portrait, ApiCallBack<Boolean> callBack) {
        OkGoUtil.post("account/profile", body("anonymity", anonymity, "gender", gender, "portrait", portrait), callBack);
    }

    public static void NEARBY(Location location, ApiCallBack<List<Engineer>> callBack) {
        Map<String, String> params = new HashMap<>();
        // The coordinates are sent as query strings through String.valueOf; for example, 116.4
        // becomes "116.4".
        params.put("longitude", String.valueOf(location.getLongitude()));
        params.put("latitude", String.valueOf(location.getLatitude()));
        OkGoUtil.get("engineers/nearby", params, callBack);
    }

    public static void getRepairItemTree(ApiCallBack<List<RepairCategory>> callBack) {
        OkGoUtil.get("repair-items/tree", callBack);
    }

    public static void getUserAddress(ApiCallBack<List<AddressInfo>> callBack) {
        OkGoUtil.get("account/addresses", callBack);
    }

    public static void addAddress(AddressInfo.Address address, Location location, String phone, ApiCallBack<String> callBack) {
        OkGoUtil.post("account/addresses", body("address", address, "location", location, "mobileNumber", phone), callBack);
    }

    public static void editAddress(String id, AddressInfo.Address address, Location location, String phone, ApiCallBack<String> callBack) {
        // This sends the same body as addAddress, but posts to the address's own path under
        // account/addresses.
        OkGoUtil.post("account/addresses/" + id, body("address", address, "location", location, "mobileNumber", phone), callBack);
    }

    /**
     * @param filter all, unpaid, not-accepted, doing or completed
     */
    public static void getOrders(String filter, ApiCallBack<List<WXOrder>> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("filter", filter);
        OkGoUtil.get("orders", params, callBack);
    }

    public static void getOrder(String id, ApiCallBack<WXOrder> callBack) {
        OkGoUtil.get("orders/" + id, callBack);
    }

    public static void addOrder(Order order, ApiCallBack<String> callBack) {
        // Here the Order object itself is the body, not a map built by body.
        OkGoUtil.post("orders", order, callBack);
    }

    public static void cancelOrder(String id, String reason, String version, ApiCallBack<String> callBack) {
        // Cancel, complete and arbitration requests all carry the caller's version alongside the
        // order id in the path.
        OkGoUtil.post("orders/" + id + "/cancel", body("reason", reason, "version", version), callBack);
    }

    public static void completeOrder(String id, String version, ApiCallBack<String> callBack) {
        OkGoUtil.post("orders/" + id + "/complete", body("version", version), callBack);
    }

    public static void applyArbitration(String id, String version, ApiCallBack<String> callBack) {
        OkGoUtil.post("orders/" + id + "/arbitrations", body("version", version), callBack);
    }

    public static void addComment(String id, int arriveTime, int service, int level, String content, ApiCallBack<String> callBack) {
        // The three ratings are sent as ints and the comment text as a string.
        OkGoUtil.post("orders/" + id + "/comments", body("arriveTime", arriveTime, "service", service, "level", level, "content", content), callBack);
    }

    public static void addFeedback(String content, ApiCallBack<String> callBack) {
        OkGoUtil.post("feedbacks", body("content", content), callBack);
    }

    public static void aboutUs(ApiCallBack<String> callBack) {
        OkGoUtil.get("texts/about-us", callBack);
    }

    public static void getServiceAgreement(ApiCallBack<String> callBack) {
        OkGoUtil.get("texts/service-agreement", callBack);
    }

    /**
     * Sends the installed version code; the answer says whether a newer one exists and whether it
     * is required.
     */
    public static void update(Context context, ApiCallBack<ForcedUpdate> callBack) {
        // The code starts at 0, so if the package lookup fails the request still goes out and
        // reports version 0.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("versionCode", String.valueOf(versionCode));
        OkGoUtil.get("app-versions/check", params, callBack);
    }

    /**
     * 聚合头条新闻，key 取自应用设置
     */
    public static void getMessageNews(String type, CustomApiCallBack<MessageInfo> callBack) {
        String key = App.getInstance().getString(R.string.juhe_key);
        // The URL is built by plain concatenation onto OtherUrlAddress.NEWSURL, with type first
        // and then the key from string resources.
        OkGoUtil.juheGet(OtherUrlAddress.NEWSURL + "type=" + type + "&key=" + key, callBack);
    }
}

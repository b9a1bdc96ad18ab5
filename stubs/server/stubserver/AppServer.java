/*
 * Keeps all users, tokens, SMS codes, addresses and orders in memory, built from the seed JSON.
 * handle() answers each request by matching the method and route. Paths under account/, orders and
 * feedbacks need a bearer token. A POST sessions issues that token once its validation id, phone
 * and code match an earlier POST sms-validations. An order change must carry the order's current
 * version, and each accepted change raises that version by one.
 */
package stubserver;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server, http://api.repairhost.example/wxb/ (the contract of
 * utils/net/Api.java): SMS logins, profiles, addresses, orders with versions, comments, feedback,
 * arbitration requests, nearby engineers, the repair item tree, texts and the version check. Every
 * answer is the envelope JsonCallBack reads; (auth) paths answer 401 for an unknown token.
 * Not thread safe: StubServer calls it under its lock.
 */
class AppServer {
    static final String STALE = "订单已被更新，请刷新后重试";
    private static final Pattern ID_PATH = Pattern.compile("(orders|account/addresses)/([^/]+)(/.*)?");
    private static final Map<String, List<String>> FILTERS = new HashMap<>();

    static {
        FILTERS.put("unpaid", Arrays.asList("created", "not-paid-yet"));
        FILTERS.put("not-accepted", Arrays.asList("paid"));
        FILTERS.put("doing", Arrays.asList("preaccepted", "accepted", "started", "late", "arrived"));
        FILTERS.put("completed", Arrays.asList("completed"));
    }

    static class User {
        JsonObject profile = new JsonObject();
        List<JsonObject> addresses = new ArrayList<>();
        List<JsonObject> orders = new ArrayList<>();
    }

    int latest, minimum;
    private final JsonObject seed;
    private final Map<String, JsonObject> items = new HashMap<>();
    private final Map<String, JsonObject> engineers = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    /** token -> phone */
    private final Map<String, String> tokens = new HashMap<>();
    /** validation id -> {phone, code} */
    private final Map<String, String[]> validations = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final List<String> feedbacks = new ArrayList<>();
    final List<String> arbitrations = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    private int nextId = 200001;

    AppServer(JsonObject seed) {
        this.seed = seed;
        latest = seed.get("latestVersion").getAsInt();
        minimum = seed.get("minimumVersion").getAsInt();
        for (JsonElement c : seed.getAsJsonArray("repairItems")) {
            for (JsonElement i : c.getAsJsonObject().getAsJsonArray("children")) {
                items.put(str(i.getAsJsonObject(), "id"), i.getAsJsonObject());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("engineers")) {
            engineers.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        // Seed orders take contact, address and location from the user's first address, prices
        // from their repair item and the receiver from their engineer.
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = newUser(str(u, "mobileNumber"));
            user.profile.addProperty("Anonymity", str(u, "anonymity"));
            user.profile.addProperty("gender", str(u, "gender"));
            user.profile.addProperty("portrait", str(u, "portrait"));
            for (JsonElement a : u.getAsJsonArray("addresses")) {
                user.addresses.add(a.getAsJsonObject().deepCopy());
            }
            JsonObject home = user.addresses.get(0);
            for (JsonElement o : u.getAsJsonArray("orders")) {
                JsonObject order = o.getAsJsonObject().deepCopy();
                JsonObject item = items.get(str(order, "repairItemId"));
                order.addProperty("repairItemName", str(item, "name"));
                order.addProperty("mediaFee", str(item, "mediaFee"));
                order.addProperty("tripFee", str(item, "tripFee"));
                order.addProperty("contact", str(home, "mobileNumber"));
                JsonObject addr = home.getAsJsonObject("address");
                order.addProperty("address", str(addr, "area") + str(addr, "street") + str(addr, "houseNumber"));
                order.add("location", home.get("location").deepCopy());
                JsonElement engineerId = order.remove("engineerId");
                if (engineerId != null) {
                    order.add("orderReceiverInfo", receiverInfo(engineers.get(engineerId.getAsString())));
                }
                user.orders.add(order);
            }
        }
    }

    private User newUser(String phone) {
        User user = new User();
        user.profile.addProperty("Anonymity", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        user.profile.addProperty("gender", "0");
        user.profile.addProperty("portrait", "");
        users.put(phone, user);
        return user;
    }

    private static JsonObject receiverInfo(JsonObject e) {
        JsonObject r = new JsonObject();
        r.addProperty("anonymity", str(e, "name"));
        r.addProperty("portrait", str(e, "portrait"));
        r.addProperty("mobileNumber", str(e, "mobileNumber"));
        r.addProperty("completedOrderCount", str(e, "completedOrderCount"));
        r.addProperty("creditValue", str(e, "creditValue"));
        r.addProperty("introduction", str(e, "introduction"));
        JsonObject at = e.getAsJsonObject("location");
        JsonObject loc = new JsonObject();
        loc.add("latitude", at.get("latitude"));
        loc.add("longitude", at.get("longitude"));
        r.add("engineerLocation", loc);
        return r;
    }

    /** Starts a session for the phone (creating the user on first login); returns the token. */
    String login(String phone) {
        if (!users.containsKey(phone)) {
            newUser(phone);
        }
        String token = StubServer.randomHex(16);
        tokens.put(token, phone);
        return token;
    }

    List<JsonObject> ordersCopy(String phone) {
        List<JsonObject> list = new ArrayList<>();
        User user = users.get(phone);
        if (user != null) {
            for (JsonObject o : sorted(user.orders)) {
                list.add(o.deepCopy());
            }
        }
        return list;
    }

    /** Newest first. */
    private static List<JsonObject> sorted(List<JsonObject> orders) {
        List<JsonObject> list = new ArrayList<>(orders);
        list.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime"))
                .thenComparing(o -> Long.parseLong(str(o, "id"))).reversed());
        return list;
    }

    StubServer.Response handle(StubServer.Request req, String path) {
        String route = path;
        String id = null;
        Matcher m = ID_PATH.matcher(path);
        if (m.matches()) {
            id = m.group(2);
            route = m.group(1) + "/{id}" + (m.group(3) == null ? "" : m.group(3));
        }
        User user = null;
        if (route.startsWith("account/") || route.startsWith("orders") || route.equals("feedbacks")) {
            String auth = req.headers.getOrDefault("authorization", "");
            String token = auth.toLowerCase().startsWith("bearer") ? auth.substring(6).trim() : "";
            String phone = tokens.get(token);
            if (phone == null) {
                return StubServer.Response.text(401, "未登录或登录已过期，请重新登录");
            }
            user = users.get(phone);
        }
        JsonObject body = req.method.equals("POST") ? req.json() : new JsonObject();
        switch (req.method + " " + route) {
            case "POST sms-validations": {
                String phone = str(body, "mobileNumber");
                if (phone.isEmpty()) {
                    return fail("请输入手机号");
                }
                String vid = StubServer.randomHex(8);
                String code = String.format("%06d", StubServer.RANDOM.nextInt(1000000));
                validations.put(vid, new String[]{phone, code});
                lastCodes.put(phone, code);
                System.out.println("[stub-server] SMS to " + phone + ": 验证码 " + code + " (validation " + vid + ")");
                return ok(new JsonPrimitive(vid));
            }
            case "POST sessions": {
                String vid = str(body, "validationId");
                String phone = str(body, "mobileNumber");
                String[] v = validations.get(vid);
                if (v == null || !v[0].equals(phone) || !v[1].equals(str(body, "code"))) {
                    return fail("验证码错误");
                }
                validations.remove(vid);
                JsonObject r = new JsonObject();
                r.addProperty("token", login(phone));
                r.addProperty("mobileNumber", phone);
                return ok(r);
            }
            case "GET account/profile":
                return ok(user.profile);
            case "POST account/profile":
                if (body.has("anonymity") && !body.get("anonymity").isJsonNull()) {
                    user.profile.addProperty("Anonymity", str(body, "anonymity"));
                }
                if (body.has("gender") && !body.get("gender").isJsonNull()) {
                    user.profile.addProperty("gender", str(body, "gender"));
                }
                if (!str(body, "portrait").isEmpty()) {
                    user.profile.addProperty("portrait", str(body, "portrait"));
                }
                return ok(new JsonPrimitive(true));
            case "GET engineers/nearby":
                return nearby(Double.parseDouble(req.query.get("longitude")), Double.parseDouble(req.query.get("latitude")));
            case "GET repair-items/tree": {
                JsonArray tree = new JsonArray();
                for (JsonElement c : seed.getAsJsonArray("repairItems")) {
                    JsonObject cat = new JsonObject();
                    cat.addProperty("name", str(c.getAsJsonObject(), "name"));
                    JsonArray children = new JsonArray();
                    for (JsonElement i : c.getAsJsonObject().getAsJsonArray("children")) {
                        JsonObject item = new JsonObject();
                        item.addProperty("id", str(i.getAsJsonObject(), "id"));
                        item.addProperty("name", str(i.getAsJsonObject(), "name"));
                        children.add(item);
                    }
                    cat.add("children", children);
                    tree.add(cat);
                }
                return ok(tree);
            }
            case "GET account/addresses": {
                JsonArray list = new JsonArray();
                for (JsonObject a : user.addresses) {
                    list.add(a);
                }
                return ok(list);
            }
            case "POST account/addresses": {
                JsonObject a = new JsonObject();
                a.addProperty("id", "a" + nextId++);
                fillAddress(a, body);
                user.addresses.add(a);
                return ok(a.get("id"));
            }
            case "POST account/addresses/{id}":
                for (JsonObject a : user.addresses) {
                    if (str(a, "id").equals(id)) {
                        fillAddress(a, body);
                        return ok(new JsonPrimitive(id));
                    }
                }
                return fail("地址不存在");
            case "GET orders": {
                String filter = req.query.getOrDefault("filter", "all");
                List<String> states = FILTERS.get(filter);
                if (states == null && !filter.equals("all")) {
                    return fail("未知的订单筛选：" + filter);
                }
                JsonArray list = new JsonArray();
                for (JsonObject o : sorted(user.orders)) {
                    if (states == null || states.contains(str(o, "orderState"))) {
                        list.add(o);
                    }
                }
                return ok(list);
            }
            case "POST orders":
                return addOrder(user, body);
            case "GET orders/{id}": {
                JsonObject order = find(user, id);
                return order == null ? fail("订单不存在") : ok(order);
            }
            case "POST orders/{id}/comments": {
                JsonObject order = find(user, id);
                if (order == null) {
                    return fail("订单不存在");
                }
                if (!str(order, "orderState").equals("completed")) {
                    return fail("只有已完成的订单可以评价");
                }
                JsonObject c = new JsonObject();
                c.addProperty("orderId", id);
                for (String k : new String[]{"arriveTime", "service", "level", "content"}) {
                    c.add(k, body.has(k) ? body.get(k) : JsonNull.INSTANCE);
                }
                comments.add(c);
                return ok(new JsonPrimitive(id));
            }
            case "POST orders/{id}/cancel":
            case "POST orders/{id}/complete":
            case "POST orders/{id}/arbitrations":
                return changeOrder(find(user, id), route.substring(route.lastIndexOf('/') + 1), body);
            case "POST feedbacks": {
                String content = str(body, "content").trim();
                if (content.isEmpty()) {
                    return fail("反馈内容不能为空");
                }
                feedbacks.add(content);
                return ok(new JsonPrimitive(String.valueOf(feedbacks.size())));
            }
            case "GET texts/about-us":
            case "GET texts/service-agreement":
                return ok(seed.getAsJsonObject("texts").get(route.substring("texts/".length())));
            case "GET app-versions/check": {
                int code = Integer.parseInt(req.query.get("versionCode"));
                JsonObject r = new JsonObject();
                r.addProperty("upgrade", code < latest);
                r.addProperty("forced", code < minimum);
                return ok(r);
            }
            default:
                return StubServer.Response.text(404, "no such resource: " + req.method + " /wxb/" + path);
        }
    }

    /** Engineers within 5 km (great-circle distance), nearest first. */
    private StubServer.Response nearby(double lng, double lat) {
        List<double[]> found = new ArrayList<>();
        List<JsonObject> list = new ArrayList<>(engineers.values());
        for (int i = 0; i < list.size(); i++) {
            JsonObject at = list.get(i).getAsJsonObject("location");
            double d = DistanceUtil.getDistance(new LatLng(lat, lng),
                    new LatLng(at.get("latitude").getAsDouble(), at.get("longitude").getAsDouble()));
            if (d <= 5000) {
                found.add(new double[]{d, i});
            }
        }
        found.sort(Comparator.comparingDouble(a -> a[0]));
        JsonArray r = new JsonArray();
        for (double[] f : found) {
            JsonObject e = list.get((int) f[1]);
            JsonObject o = new JsonObject();
            o.add("location", e.get("location"));
            r.add(o);
        }
        return ok(r);
    }

    private static void fillAddress(JsonObject a, JsonObject body) {
        a.addProperty("mobileNumber", str(body, "mobileNumber"));
        a.add("location", body.get("location"));
        a.add("address", body.get("address"));
    }

    private StubServer.Response addOrder(User user, JsonObject body) {
        JsonObject item = items.get(str(body, "repairItemId"));
        if (item == null) {
            return fail("维修项目不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(nextId++));
        o.addProperty("orderState", "not-paid-yet");
        o.addProperty("version", "1");
        o.addProperty("repairItemId", str(item, "id"));
        o.addProperty("repairItemName", str(item, "name"));
        o.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        o.addProperty("planTime", str(body, "planTime"));
        o.addProperty("contact", str(body, "contact"));
        o.addProperty("address", str(body, "address"));
        o.addProperty("description", str(body, "description"));
        o.add("location", body.get("location"));
        o.add("pictures", body.has("pictures") && body.get("pictures").isJsonArray() ? body.get("pictures") : new JsonArray());
        o.addProperty("mediaFee", str(item, "mediaFee"));
        o.addProperty("tripFee", str(item, "tripFee"));
        user.orders.add(o);
        return ok(o.get("id"));
    }

    /** cancel, complete or arbitrations: checks the version and the state, then bumps the version. */
    private StubServer.Response changeOrder(JsonObject order, String action, JsonObject body) {
        if (order == null) {
            return fail("订单不存在");
        }
        if (!str(body, "version").equals(str(order, "version"))) {
            return fail(STALE);
        }
        String state = str(order, "orderState");
        if (action.equals("cancel")) {
            if (state.equals("completed") || state.equals("canceled")) {
                return fail("订单已完成或已取消，不能取消");
            }
            order.addProperty("orderState", "canceled");
            order.addProperty("cancelReason", str(body, "reason"));
        } else if (action.equals("complete")) {
            if (state.equals("created") || state.equals("not-paid-yet")) {
                order.addProperty("orderState", "paid");
            } else if (state.equals("arrived")) {
                order.addProperty("orderState", "completed");
            } else {
                return fail("当前订单状态不能进行此操作");
            }
        } else {
            if (!state.equals("started") && !state.equals("late") && !state.equals("arrived")) {
                return fail("只有服务中的订单可以申请仲裁");
            }
            order.addProperty("arbitration", "pending");
            arbitrations.add(str(order, "id"));
        }
        String version = String.valueOf(Integer.parseInt(str(order, "version")) + 1);
        order.addProperty("version", version);
        return ok(new JsonPrimitive(version));
    }

    private static JsonObject find(User user, String id) {
        for (JsonObject o : user.orders) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The member as text; "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static StubServer.Response envelope(boolean success, String code, String message, JsonElement content) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("content", content);
        return StubServer.Response.json(r);
    }

    private static StubServer.Response ok(JsonElement content) {
        return envelope(true, "200", "成功", content);
    }

    private static StubServer.Response fail(String message) {
        return envelope(false, "400", message, JsonNull.INSTANCE);
    }
}

/*
 * Stand-in for the app's own API server (Config.API.URL), which can't be had here: a small HTTP
 * server on 127.0.0.1 that answers the paths com.selsara.boss.api.* declare, in the shapes of their
 * response classes, doing the work on the data file api-data.json. What the app posts is kept in
 * memory for the server's life. Tests and the start run it; the app reaches it through the
 * selsara.api.url setting.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class ApiStandIn {
    /**
     * Stores farther than this, in metres, from the asked point are not near.
     */
    static final double NEAR_RADIUS = 5000;
    private static final double EARTH_RADIUS = 6371000;

    private HttpServer mServer;
    private int mPort;
    private final JsonObject mData;
    private final Map<String, JsonObject> mTokens = new HashMap<>();
    private final Calendar mToday = Calendar.getInstance();
    private int mNextId = 1000;
    private final List<String> mRequests = new ArrayList<>();
    private volatile Headers mLastHeaders;

    private ApiStandIn(JsonObject data) throws IOException {
        mData = data;
        mToday.set(Calendar.HOUR_OF_DAY, 0);
        mToday.set(Calendar.MINUTE, 0);
        mToday.set(Calendar.SECOND, 0);
        mToday.set(Calendar.MILLISECOND, 0);
        listen(0);
    }

    private void listen(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        mPort = mServer.getAddress().getPort();
    }

    /**
     * Starts on a free port with the data file from the class path.
     */
    public static ApiStandIn start() throws IOException {
        try (InputStream in = ApiStandIn.class.getResourceAsStream("/api-data.json")) {
            return new ApiStandIn(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class));
        }
    }

    public String url() {
        return "http://127.0.0.1:" + mPort + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Listens again, on the port it had, with the data and logins it had.
     */
    public void restart() throws IOException {
        listen(mPort);
    }

    /**
     * The headers of the latest API request.
     */
    public Headers lastHeaders() {
        return mLastHeaders;
    }

    /**
     * Every API request so far, as its path and its form, oldest first.
     */
    public synchronized List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    /**
     * The data the server works on; a test may change it.
     */
    public JsonObject data() {
        return mData;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        synchronized (this) {
            if (path.startsWith("img/")) {
                body = image(path);
            } else {
                mLastHeaders = exchange.getRequestHeaders();
                Map<String, String> form = form(exchange);
                mRequests.add(path + " " + form);
                JsonObject answer;
                JsonObject user = mTokens.get(exchange.getRequestHeaders().getFirst("Api-Token"));
                if (path.equals("auth/login")) {
                    answer = login(form.get("name"), form.get("password"), exchange);
                } else if (user == null) {
                    answer = error(-2, "登录已失效,请重新登录");
                } else {
                    answer = answer(exchange.getRequestMethod(), path, form, user, exchange);
                }
                body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        // What the server doesn't have is a 404 with no body.
        int status = body == null ? 404 : 200;
        if (body == null) {
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String method, String path, Map<String, String> form, JsonObject user, HttpExchange exchange) {
        boolean post = method.equals("POST");
        if (path.isEmpty() && post) {
            JsonObject userInfo = new JsonObject();
            userInfo.add("userinfo", userData(user, exchange));
            return success(userInfo);
        } else if (path.equals("map/admin/near") && post) {
            return near(Double.parseDouble(form.get("lat")), Double.parseDouble(form.get("lng")));
        } else if (path.equals("map/admin/visitlist") && post) {
            return visitList(Integer.parseInt(form.get("poi")), user);
        } else if (path.equals("map/admin/visit") && post) {
            return visit(Integer.parseInt(form.get("poi")), form.get("title"), form.get("msg"), user);
        } else if (path.equals("route/teams") && !post) {
            return routes(exchange);
        } else if (path.startsWith("route/teams/") && !post) {
            return teams(path.substring("route/teams/".length()));
        } else if (path.startsWith("cycle/teams/") && !post) {
            JsonElement cycle = mData.getAsJsonObject("cycles").get(path.substring("cycle/teams/".length()));
            return cycle == null ? error(1, "团次不存在") : success(cycle);
        } else if (path.equals("order/teams")) {
            return post ? createOrder(form, user) : orders(user);
        }
        return null;
    }

    private JsonObject login(String name, String password, HttpExchange exchange) {
        for (JsonElement element : mData.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("name").getAsString().equals(name) && user.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                mTokens.put(token, user);
                JsonObject data = userData(user, exchange);
                data.addProperty("token", token);
                return success(data);
            }
        }
        return error(1, "用户名或密码错误");
    }

    private JsonObject userData(JsonObject user, HttpExchange exchange) {
        JsonObject data = new JsonObject();
        data.addProperty("name", user.get("shown").getAsString());
        data.addProperty("position", user.get("position").getAsString());
        data.addProperty("portrait", absolute(user.get("portrait").getAsString(), exchange));
        return data;
    }

    /**
     * The data file names pictures by their path on this server.
     */
    private static String absolute(String path, HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + path;
    }

    /**
     * Without routes in the data, data is null.
     */
    private JsonObject routes(HttpExchange exchange) {
        if (!mData.has("routes")) {
            return success(null);
        }
        JsonArray routes = mData.getAsJsonArray("routes").deepCopy();
        for (JsonElement dest : routes) {
            for (JsonElement route : dest.getAsJsonObject().getAsJsonArray("route")) {
                JsonObject routeData = route.getAsJsonObject();
                // A route without a picture is answered without one.
                if (routeData.has("picUrl")) {
                    routeData.addProperty("picUrl", absolute(routeData.get("picUrl").getAsString(), exchange));
                }
            }
        }
        return success(routes);
    }

    private JsonObject near(double lat, double lng) {
        List<JsonObject> pois = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("stores")) {
            JsonObject poi = element.getAsJsonObject().deepCopy();
            double distance = distance(lat, lng, poi.get("lat").getAsDouble(), poi.get("lng").getAsDouble());
            if (distance <= NEAR_RADIUS) {
                poi.addProperty("distance", distance);
                pois.add(poi);
            }
        }
        pois.sort(Comparator.comparingDouble(poi -> poi.get("distance").getAsDouble()));
        JsonObject data = new JsonObject();
        data.addProperty("center", lat + "," + lng);
        data.add("pois", new Gson().toJsonTree(pois));
        return success(data);
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    private JsonObject visitList(int poi, JsonObject user) {
        List<JsonObject> visits = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("visits")) {
            JsonObject visit = element.getAsJsonObject();
            if (visit.get("poi").getAsInt() == poi) {
                JsonObject answer = visit.deepCopy();
                int writer = visit.get("userID").getAsInt();
                answer.addProperty("userName", user(writer).get("shown").getAsString());
                answer.addProperty("isMe", writer == user.get("id").getAsInt() ? 1 : 0);
                visits.add(answer);
            }
        }
        visits.sort(Comparator.comparingLong((JsonObject visit) -> visit.get("time").getAsLong()).reversed());
        return success(new Gson().toJsonTree(visits));
    }

    private JsonObject visit(int poi, String title, String msg, JsonObject user) {
        if (store(poi) == null) {
            return error(1, "门店不存在");
        }
        JsonObject visit = new JsonObject();
        visit.addProperty("id", mNextId++);
        visit.addProperty("poi", poi);
        visit.addProperty("title", title);
        visit.addProperty("msg", msg);
        visit.addProperty("userID", user.get("id").getAsInt());
        visit.addProperty("time", System.currentTimeMillis() / 1000);
        mData.getAsJsonArray("visits").add(visit);
        return success(null);
    }

    private JsonObject teams(String routeId) {
        JsonArray teams = mData.getAsJsonObject("teams").getAsJsonArray(routeId);
        if (teams == null) {
            return error(1, "线路不存在");
        }
        JsonArray answer = new JsonArray();
        for (JsonElement element : teams) {
            JsonObject team = element.getAsJsonObject().deepCopy();
            team.addProperty("date", departure(team.remove("day").getAsInt()));
            answer.add(team);
        }
        return success(answer);
    }

    /**
     * A departure written as days from the day the server started, in Unix seconds.
     */
    private long departure(int day) {
        Calendar date = (Calendar) mToday.clone();
        date.add(Calendar.DAY_OF_MONTH, day);
        return date.getTimeInMillis() / 1000;
    }

    private JsonObject orders(JsonObject user) {
        JsonArray orders = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("orders")) {
            if (element.getAsJsonObject().get("salerId").getAsInt() == user.get("id").getAsInt()) {
                orders.add(element);
            }
        }
        return success(orders);
    }

    /**
     * arch_id and starting are positions in the team's cycle data, as the app's pickers give them.
     */
    private JsonObject createOrder(Map<String, String> form, JsonObject user) {
        JsonObject route = route(Integer.parseInt(form.get("line_id")));
        JsonObject team = route == null ? null : team(route.get("id").getAsString(), Integer.parseInt(form.get("tour_id")));
        if (team == null) {
            return error(1, "团次不存在");
        }
        int persons = Integer.parseInt(form.get("adult_n")) + Integer.parseInt(form.get("child_with_bed_n"))
                + Integer.parseInt(form.get("child_without_bed_n")) + Integer.parseInt(form.get("baby_n"));
        if (persons == 0) {
            return error(1, "请填写占位人数");
        }
        JsonObject cycle = mData.getAsJsonObject("cycles").getAsJsonObject(team.get("id").getAsString());
        long date = departure(team.get("day").getAsInt());
        JsonObject order = new JsonObject();
        order.addProperty("id", mNextId);
        order.addProperty("number", new SimpleDateFormat("'TD'yyyyMMdd").format(System.currentTimeMillis()) + mNextId++);
        order.addProperty("tourId", team.get("id").getAsInt());
        order.addProperty("lineId", route.get("id").getAsString());
        order.addProperty("lineName", route.get("name").getAsString());
        order.addProperty("lineCode", route.get("number").getAsString());
        order.addProperty("archId", cycle.getAsJsonArray("arch").get(Integer.parseInt(form.get("arch_id"))).getAsJsonObject().get("id").getAsInt());
        order.addProperty("cycleCity", cycle.getAsJsonArray("city").get(Integer.parseInt(form.get("starting"))).getAsJsonObject().get("name").getAsString());
        order.addProperty("cycleDate", new SimpleDateFormat("yyyy-MM-dd").format(date * 1000));
        order.addProperty("starting", date);
        order.addProperty("createTime", System.currentTimeMillis() / 1000);
        order.addProperty("salerId", user.get("id").getAsInt());
        order.addProperty("contractNo", form.get("contract_NO"));
        order.addProperty("contractSource", form.get("contract_source"));
        order.addProperty("remark", form.get("remark"));
        String[][] counts = {{"adult_n", "adultN"}, {"child_with_bed_n", "childWithBedN"}, {"child_without_bed_n", "childWithoutBedN"},
                {"baby_n", "babyN"}, {"other", "other"}, {"discount", "discount"}, {"receivable", "receivable"},
                {"f_num", "fNum"}, {"c_num", "cNum"}, {"y_num", "yNum"}};
        for (String[] count : counts) {
            order.addProperty(count[1], form.get(count[0]));
        }
        mData.getAsJsonArray("orders").add(order);
        return orders(user);
    }

    private JsonObject user(int id) {
        return find(mData.getAsJsonArray("users"), id);
    }

    private JsonObject store(int id) {
        return find(mData.getAsJsonArray("stores"), id);
    }

    private JsonObject route(int id) {
        for (JsonElement dest : mData.getAsJsonArray("routes")) {
            JsonObject route = find(dest.getAsJsonObject().getAsJsonArray("route"), id);
            if (route != null) {
                return route;
            }
        }
        return null;
    }

    private JsonObject team(String routeId, int id) {
        JsonArray teams = mData.getAsJsonObject("teams").getAsJsonArray(routeId);
        return teams == null ? null : find(teams, id);
    }

    private static JsonObject find(JsonArray array, int id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject answer = error(0, null);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int errCode, String errMsg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errCode", errCode);
        answer.addProperty("errMsg", errMsg);
        return answer;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] image(String path) throws IOException {
        try (InputStream in = ApiStandIn.class.getResourceAsStream("/" + path)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

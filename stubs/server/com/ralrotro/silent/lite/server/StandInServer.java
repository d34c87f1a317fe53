// Stands in for the app's backend server, which cannot be had here: a small HTTP server on the JDK's
// com.sun.net.httpserver serving the endpoints the app calls, over an in-memory store seeded from
// seed.json beside this file. Written from the app's ApiService and the callers of its answers.
package com.ralrotro.silent.lite.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers are JSON {code, message, data}. A missing or bad field answers HTTP 200 with a non-200
 * code and a message (the app reads them); an unknown path or wrong method answers HTTP 404/405.
 */
public final class StandInServer {
    private static final int PAGE_SIZE = 20;
    private static final Map<Integer, HttpServer> RUNNING = new ConcurrentHashMap<>();

    /** Starts on 127.0.0.1 at args[0] (default 8765, the app's api_base_url) and keeps running. */
    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/");
    }

    /** Starts a server with a fresh store on the given loopback port (0: a free one); returns the port. */
    public static int start(int port) throws IOException {
        Store store;
        try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(in, Store.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(store, exchange));
        server.start();
        int bound = server.getAddress().getPort();
        RUNNING.put(bound, server);
        return bound;
    }

    public static void stop(int port) {
        HttpServer server = RUNNING.remove(port);
        if (server != null) {
            server.stop(0);
        }
    }

    private static void serve(Store store, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            fields.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        int status = 200;
        JsonObject answer;
        String method = METHODS.get(path);
        if (method == null) {
            status = 404;
            answer = result(404, "no such endpoint: " + path);
        } else if (!method.equals(exchange.getRequestMethod())) {
            status = 405;
            answer = result(405, path + " takes " + method);
        } else {
            try {
                synchronized (store) {
                    answer = store.answer(path, fields);
                }
            } catch (BadField e) {
                answer = result(e.code, e.getMessage());
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final Map<String, String> METHODS = new HashMap<>();

    static {
        for (String get : new String[]{"roomTypeList/v1", "roomList/v2", "roomThingsList/v1", "recordWordList/v2",
                "rankList/v1", "getVipPage/v3"}) {
            METHODS.put(get, "GET");
        }
        for (String post : new String[]{"addRoom/v1", "makeAlipayOrder/v1", "makeWXOrder/v1", "forceQuitPaid/v1"}) {
            METHODS.put(post, "POST");
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JsonObject result(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String dataKey, JsonElement data) {
        JsonObject o = result(200, "ok");
        if (data != null) {
            o.add(dataKey, data);
        }
        return o;
    }

    private static String text(Map<String, String> fields, String name) throws BadField {
        String value = fields.get(name);
        if (value == null) {
            throw new BadField(400, "missing field " + name);
        }
        return value;
    }

    private static int number(Map<String, String> fields, String name) throws BadField {
        String value = text(fields, name);
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new BadField(400, name + " is not a number: " + value);
        }
    }

    static final class BadField extends Exception {
        final int code;

        BadField(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        int userId, vipState;
        String username, avatar, title;
        int[] lengths;
    }

    static final class RoomType {
        int typeId;
        String typeTitle;
    }

    static final class Room {
        int roomId, typeId, creatorId, level;
        String roomName, roomDescribe, createTime, password;
        List<Integer> members;
    }

    static final class RoomThing {
        int roomThingsId, roomId, userId, actionType;
        String time, appName;
    }

    static final class Record {
        int wordId, userId, length, lockNumber;
        String time, content;
    }

    static final class Order {
        int orderId, userId, typeOrder, amount;
        String payType;
        boolean paid;
    }

    static final class Store {
        int currentUserId;
        List<User> users;
        List<RoomType> roomTypes;
        List<Room> rooms;
        List<RoomThing> roomThings;
        List<Record> records;
        JsonObject vipPage;
        Map<String, String> wxPay;
        final transient List<Order> orders = new ArrayList<>();
        private final transient Gson gson = new Gson();

        JsonObject answer(String path, Map<String, String> fields) throws BadField {
            switch (path) {
                case "roomTypeList/v1":
                    return ok("data", gson.toJsonTree(roomTypes));
                case "addRoom/v1":
                    return addRoom(fields);
                case "roomList/v2":
                    return roomList(fields);
                case "roomThingsList/v1":
                    return roomThings(fields);
                case "recordWordList/v2":
                    return records(fields);
                case "rankList/v1":
                    return rank(fields);
                case "getVipPage/v3":
                    return ok("date", vipPage);
                case "makeAlipayOrder/v1":
                    return alipayOrder(newOrder("alipay", fields));
                case "makeWXOrder/v1":
                    return wxOrder(newOrder("wx", fields));
                default:
                    return forceQuitPaid();
            }
        }

        private User user(int id) {
            return users.stream().filter(u -> u.userId == id).findFirst().orElse(null);
        }

        private RoomType type(int id) {
            return roomTypes.stream().filter(t -> t.typeId == id).findFirst().orElse(null);
        }

        private JsonObject addRoom(Map<String, String> fields) throws BadField {
            String name = text(fields, "roomName").trim();
            String password = text(fields, "password");
            int typeId = number(fields, "typeId");
            String introduction = text(fields, "introduction");
            if (name.isEmpty()) {
                throw new BadField(400, "roomName is empty");
            }
            if (type(typeId) == null) {
                throw new BadField(404, "no room type " + typeId);
            }
            Room room = new Room();
            room.roomId = rooms.stream().mapToInt(r -> r.roomId).max().orElse(0) + 1;
            room.typeId = typeId;
            room.roomName = name;
            room.roomDescribe = introduction;
            room.password = password;
            room.creatorId = currentUserId;
            room.level = 1;
            room.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            room.members = new ArrayList<>(List.of(currentUserId));
            rooms.add(room);
            return result(200, "room " + room.roomId + " created");
        }

        private JsonObject roomList(Map<String, String> fields) throws BadField {
            List<Room> found = new ArrayList<>();
            if (fields.containsKey("ifMine")) {
                int ifMine = number(fields, "ifMine");
                for (Room r : rooms) {
                    if (ifMine != 1 || r.members.contains(currentUserId)) {
                        found.add(r);
                    }
                }
            } else {
                int lastRoomId = number(fields, "lastRoomId");
                int roomType = number(fields, "roomType");
                if (type(roomType) == null) {
                    throw new BadField(404, "no room type " + roomType);
                }
                for (Room r : rooms) {
                    if (r.typeId == roomType && r.roomId > lastRoomId && found.size() < PAGE_SIZE) {
                        found.add(r);
                    }
                }
            }
            JsonArray data = new JsonArray();
            for (Room r : found) {
                JsonObject o = new JsonObject();
                o.addProperty("roomId", r.roomId);
                o.addProperty("level", r.level);
                o.addProperty("roomName", r.roomName);
                o.addProperty("roomDescribe", r.roomDescribe);
                User creator = user(r.creatorId);
                o.addProperty("creatorName", creator == null ? "" : creator.username);
                o.addProperty("createTime", r.createTime);
                o.addProperty("ifSecret", !r.password.isEmpty());
                o.addProperty("roomTypeName", type(r.typeId).typeTitle);
                data.add(o);
            }
            return ok("data", data);
        }

        private JsonObject roomThings(Map<String, String> fields) throws BadField {
            int roomId = number(fields, "roomId");
            int last = number(fields, "lastRoomThingsId");
            if (rooms.stream().noneMatch(r -> r.roomId == roomId)) {
                throw new BadField(404, "no room " + roomId);
            }
            JsonArray data = new JsonArray();
            for (RoomThing t : roomThings) {
                if (t.roomId == roomId && t.roomThingsId > last && data.size() < PAGE_SIZE) {
                    JsonObject o = gson.toJsonTree(t).getAsJsonObject();
                    User u = user(t.userId);
                    o.addProperty("name", u.username);
                    o.addProperty("headUrl", u.avatar);
                    data.add(o);
                }
            }
            return ok("data", data);
        }

        private JsonObject records(Map<String, String> fields) throws BadField {
            int last = number(fields, "lastWordId");
            JsonArray data = new JsonArray();
            for (Record r : records) {
                if (r.wordId > last && data.size() < PAGE_SIZE) {
                    JsonObject o = gson.toJsonTree(r).getAsJsonObject();
                    User u = user(r.userId);
                    o.addProperty("name", u.username);
                    o.addProperty("headUrl", u.avatar);
                    o.addProperty("title", u.title);
                    o.addProperty("vipState", u.vipState);
                    data.add(o);
                }
            }
            return ok("data", data);
        }

        private JsonObject rank(Map<String, String> fields) throws BadField {
            int timeType = number(fields, "timeType");
            if (timeType < 0 || timeType > 2) {
                throw new BadField(400, "timeType must be 0, 1 or 2");
            }
            List<User> ranked = new ArrayList<>(users);
            ranked.sort(Comparator.comparingInt((User u) -> u.lengths[timeType]).reversed());
            JsonArray data = new JsonArray();
            for (User u : ranked) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.userId);
                o.addProperty("username", u.username);
                o.addProperty("avatar", u.avatar);
                o.addProperty("length", u.lengths[timeType]);
                data.add(o);
            }
            return ok("data", data);
        }

        private Order newOrder(String payType, Map<String, String> fields) throws BadField {
            Order order = new Order();
            if (fields.containsKey("originalPrice")) {
                order.amount = number(fields, "originalPrice");
            } else {
                order.typeOrder = number(fields, "typeOrder");
                order.amount = number(fields, "forceAmount");
            }
            if (order.amount <= 0) {
                throw new BadField(400, "the amount must be above 0");
            }
            order.orderId = orders.size() + 1;
            order.userId = currentUserId;
            order.payType = payType;
            orders.add(order);
            return order;
        }

        private JsonObject alipayOrder(Order order) {
            JsonObject o = result(200, "ok");
            o.addProperty("order", "out_trade_no=" + order.orderId + "&total_amount=" + order.amount
                    + "&type_order=" + order.typeOrder);
            return o;
        }

        private JsonObject wxOrder(Order order) {
            JsonObject data = new JsonObject();
            data.addProperty("appId", wxPay.get("appId"));
            data.addProperty("partnerId", wxPay.get("partnerId"));
            data.addProperty("prepayId", "prepay" + order.orderId);
            data.addProperty("packageValue", "Sign=WXPay");
            data.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                signed.append(e.getKey()).append('=').append(e.getValue().getAsString()).append('&');
            }
            data.addProperty("sign", sha256(signed.toString()));
            return ok("data", data);
        }

        private JsonObject forceQuitPaid() throws BadField {
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.userId == currentUserId && !order.paid) {
                    order.paid = true;
                    return result(200, "order " + order.orderId + " paid");
                }
            }
            throw new BadField(404, "no open order of this user");
        }

        private static String sha256(String text) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02X", b));
                }
                return hex.toString();
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

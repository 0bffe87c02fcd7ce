// Stand-in for the SDK's server (https://api.sdk-host.example/api/..., /adp-api/... and the websocket
// wss://ws.sdk-host.example/ws?...), run on 127.0.0.1 with okhttp's MockWebServer. Everything lives in memory.
package com.hk.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Answers {"code":0,"msg":"ok","data":{...}} on success and {"code":N,"msg":"..."} on a refusal.
 * Rules:
 * <ul>
 * <li>Accounts: user name 6-30 of [A-Za-z0-9_], password 6-18 characters, phone 1 and 10 digits.
 * Phone and one-key logins create an account (random user name, no password) for a new phone.</li>
 * <li>Each login issues a new token and access token; only the latest token of a user is valid
 * (else 10101). A password reset clears the token.</li>
 * <li>SMS codes: 6 random digits, printed to System.out, valid 5 minutes for one phone and type
 * (LOGIN or PASSWORD_RESET), used once.</li>
 * <li>Real name: every account has adb=1 (the real-name rules apply) and needs real name until it
 * sends a name of 2-10 characters and a valid 18-digit ID number. Age 18 or more gives play_type
 * "adult"; a minor gets "minor_playable" on Friday, Saturday and Sunday from 20:00 to 21:00 server
 * time and "minor_unplayable" otherwise.</li>
 * <li>Every account gets the float ball (fab=1) with the user centre page of this server, /uc/{user_id}.</li>
 * <li>The game's newest version is 1 (the app's own) unless {@link #setNewestVersion} raises it.</li>
 * <li>Orders: the preview makes an order whose "key" is the Base64 of its pay page URL. No payment
 * provider reaches this server, so payment_status stays 0.</li>
 * <li>Track rules are empty (type "") unless {@link #setTrackRules} sets them for a media id.</li>
 * </ul>
 */
public class HKServer extends Dispatcher implements Closeable {

    static final int BAD_PARAM = 1001;
    static final int DUPLICATE = 1002;
    static final int NO_USER = 1003;
    static final int WRONG_PASSWORD = 1004;
    static final int WRONG_CODE = 1005;
    static final int BAD_ID = 1006;
    static final int NO_ORDER = 1007;
    static final int BAD_SECRET = 1008;
    static final int INVALID_TOKEN = 10101;
    /** The salt HKNetWork.reportLogs puts behind the atid for the hk-secret header. */
    private static final String SECRET_SALT = "SECRET_SALT_PLACEHOLDER";
    private static final long SMS_VALID_MS = 5 * 60 * 1000;

    private static final class User {
        long id;
        String username, password = "", phone = "", idName = "", idNumber = "", token = "", accessToken = "", regAt;
        int status;
    }

    private static final class Sms {
        final String code;
        final long until;

        Sms(String code, long until) {
            this.code = code;
            this.until = until;
        }
    }

    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Random random = new Random();
    private Clock clock = Clock.systemDefaultZone();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Sms> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Long> orders = new HashMap<>();
    private final Set<String> characters = new HashSet<>();
    private final Map<String, JSONObject> trackRules = new HashMap<>();
    private final Map<String, List<JSONObject>> logs = new HashMap<>();
    private long nextId = 10000;
    private long newestVersion = 1;

    private HKServer() {
    }

    public static HKServer start() throws IOException {
        return start(0);
    }

    private static HKServer start(int port) throws IOException {
        HKServer hk = new HKServer();
        hk.server.setDispatcher(hk);
        hk.server.start(InetAddress.getByName("127.0.0.1"), port);
        return hk;
    }

    public static void main(String[] args) throws Exception {
        HKServer hk = start(Integer.parseInt(args[0]));
        System.out.println("HKServer on " + hk.url());
        Thread.currentThread().join();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Forbidden users (status 1) still log in; the app refuses them. */
    public synchronized void setForbidden(String username, boolean forbidden) {
        for (User u : users.values()) {
            if (u.username.equals(username)) {
                u.status = forbidden ? 1 : 0;
            }
        }
    }

    /** The rules TrackConfig reads for a media id: type "normal" or by amount, rules [{amount, fixed, ratio, live_days}]. */
    public synchronized void setTrackRules(String mediaId, String type, JSONArray rules) throws JSONException {
        trackRules.put(mediaId, new JSONObject().put("type", type).put("rules", rules));
    }

    public synchronized void setNewestVersion(long versionCode) {
        newestVersion = versionCode;
    }

    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** What was received, by kind: "character/create|login|update", "character/chat", "callback-event-logs", "ws". */
    public synchronized List<JSONObject> log(String kind) {
        return new ArrayList<>(logs.getOrDefault(kind, new ArrayList<>()));
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        try {
            JSONObject in = new JSONObject();
            String body = request.getBody().readUtf8();
            if (!body.isEmpty()) {
                in = new JSONObject(body);
            }
            for (String name : url.queryParameterNames()) {
                in.put(name, url.queryParameter(name));
            }
            if (url.encodedPath().matches("/uc/\\d{1,18}")) {
                User owner = users.get(Long.parseLong(url.encodedPath().substring("/uc/".length())));
                return page(owner == null ? null : "User centre of " + owner.username);
            }
            switch (url.encodedPath()) {
                case "/ws":
                    return new MockResponse().withWebSocketUpgrade(socketListener(in));
                case "/pay":
                    return page(orders.containsKey(in.optString("order_id")) ? "Order " + in.optString("order_id") + ": unpaid" : null);
            }
            return answer(0, "ok", handle(url.encodedPath(), in, request));
        } catch (Refused r) {
            return answer(r.code, r.getMessage(), null);
        } catch (JSONException e) {
            return answer(BAD_PARAM, "参数错误", null);
        }
    }

    private JSONObject handle(String path, JSONObject in, RecordedRequest request) throws Refused, JSONException {
        switch (path) {
            case "/api/user/register": {
                String username = in.optString("username");
                if (!username.matches("\\w{6,30}") || !validPassword(in.optString("password"))) {
                    throw new Refused(BAD_PARAM, "账号或密码格式错误");
                }
                if (findUser(username, null) != null) {
                    throw new Refused(DUPLICATE, "账号已存在");
                }
                User u = newUser(username);
                u.password = in.optString("password");
                return login(u, "REGISTER");
            }
            case "/api/user/account/regular":
                // Not reserved: the name is taken only when /user/register uses it.
                return new JSONObject().put("username", freeUsername()).put("password", randomText("abcdefghjkmnpqrstuvwxyz23456789", 8));
            case "/api/auth/login/account": {
                User u = findUser(in.optString("username"), null);
                if (u == null) {
                    throw new Refused(NO_USER, "账号不存在");
                }
                if (u.password.isEmpty() || !u.password.equals(in.optString("password"))) {
                    throw new Refused(WRONG_PASSWORD, "密码错误");
                }
                return login(u, "LOGIN");
            }
            case "/api/auth/login/phone":
                takeCode(in.optString("phone"), "LOGIN", in.optString("code"));
                return phoneLogin(in.optString("phone"));
            case "/api/auth/login/rapidauth":
                // No carrier gateway is reachable: the token is read as the phone number the carrier vouches for.
                if (!validPhone(in.optString("rapiauth_token"))) {
                    throw new Refused(BAD_PARAM, "一键登录失败");
                }
                return phoneLogin(in.optString("rapiauth_token"));
            case "/api/auth/token/verify":
                return userJson(auth(in), "LOGIN");
            case "/api/sms/send": {
                String phone = in.optString("phone");
                String type = in.optString("type");
                if (!validPhone(phone) || !(type.equals("LOGIN") || type.equals("PASSWORD_RESET"))) {
                    throw new Refused(BAD_PARAM, "手机号或类型错误");
                }
                String code = randomText("0123456789", 6);
                codes.put(phone + "/" + type, new Sms(code, clock.millis() + SMS_VALID_MS));
                lastCodes.put(phone, code);
                System.out.println("[HKServer] SMS code for " + phone + " (" + type + "): " + code);
                return new JSONObject();
            }
            case "/api/user/password-reset": {
                if (!validPassword(in.optString("password"))) {
                    throw new Refused(BAD_PARAM, "密码格式错误");
                }
                takeCode(in.optString("phone"), "PASSWORD_RESET", in.optString("code"));
                User u = findUser(null, in.optString("phone"));
                if (u == null) {
                    throw new Refused(NO_USER, "手机号未注册");
                }
                u.password = in.optString("password");
                u.token = "";
                return new JSONObject();
            }
            case "/api/user/real-name-verify": {
                User u = auth(in);
                String name = in.optString("id_name");
                String number = in.optString("id_number").toUpperCase();
                if (!u.idNumber.isEmpty()) {
                    throw new Refused(DUPLICATE, "已实名认证");
                }
                if (name.length() < 2 || name.length() > 10 || birthday(number) == null) {
                    throw new Refused(BAD_ID, "身份信息无效");
                }
                u.idName = name;
                u.idNumber = number;
                return userJson(u, null);
            }
            case "/api/order/preview": {
                User u = auth(in);
                String orderId = "HK" + clock.millis() + (nextId++);
                orders.put(orderId, u.id);
                String payUrl = url() + "/pay?order_id=" + orderId;
                return new JSONObject().put("order_id", orderId)
                        .put("key", Base64.getEncoder().encodeToString(payUrl.getBytes(StandardCharsets.UTF_8)));
            }
            case "/api/order/check/status": {
                User u = auth(in);
                String orderId = in.optString("order_id");
                if (!Long.valueOf(u.id).equals(orders.get(orderId))) {
                    throw new Refused(NO_ORDER, "订单不存在");
                }
                return new JSONObject().put("order_id", orderId).put("payment_status", 0);
            }
            case "/api/character/create":
            case "/api/character/login":
            case "/api/character/update": {
                User u = auth(in);
                JSONObject character = in.optJSONObject("character");
                if (character == null || character.optString("character_id").isEmpty()) {
                    throw new Refused(BAD_PARAM, "缺少角色");
                }
                String key = u.id + "/" + character.optString("server_id") + "/" + character.optString("character_id");
                if (!characters.add(key) && path.endsWith("create")) {
                    throw new Refused(DUPLICATE, "角色已存在");
                }
                record(path.substring("/api/".length()), in);
                return new JSONObject();
            }
            case "/api/character/chat":
                auth(in);
                if (in.optString("message").isEmpty() || in.optString("channel_name").isEmpty()
                        || in.optInt("channel_id", -1) < 0 || in.optJSONObject("sender") == null) {
                    throw new Refused(BAD_PARAM, "聊天内容不完整");
                }
                record("character/chat", in);
                return new JSONObject();
            case "/api/app/version":
                return new JSONObject().put("version_code", newestVersion)
                        .put("download_url", url() + "/download/" + in.optString("package_name") + "-" + newestVersion + ".apk");
            case "/adp-api/package-callback":
            case "/adp-api/v1/callback-rules": {
                JSONObject rules = trackRules.getOrDefault(in.optString("media_id"), new JSONObject().put("type", "").put("rules", new JSONArray()));
                return new JSONObject(rules.toString()).put("timestamp", clock.millis() / 1000);
            }
            case "/adp-api/callback-event-logs":
                if (in.optString("atid").isEmpty() || in.optString("report_type").isEmpty()) {
                    throw new Refused(BAD_PARAM, "缺少 atid 或 report_type");
                }
                if (!md5(in.optString("atid") + SECRET_SALT).equalsIgnoreCase(String.valueOf(request.getHeader("hk-secret")))) {
                    throw new Refused(BAD_SECRET, "签名错误");
                }
                record("callback-event-logs", in);
                return new JSONObject();
        }
        throw new Refused(404, "no such path " + path);
    }

    /** Logs each frame (query fields under the frame's own) and answers it in the envelope; a stale token gets 10101. */
    private WebSocketListener socketListener(JSONObject query) {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                synchronized (HKServer.this) {
                    try {
                        JSONObject frame = new JSONObject(query.toString());
                        JSONObject message = new JSONObject(text);
                        for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            frame.put(key, message.get(key));
                        }
                        auth(frame);
                        record("ws", frame);
                        socket.send(envelope(0, "ok", new JSONObject().put("event", frame.optString("event"))));
                    } catch (Refused r) {
                        socket.send(envelope(r.code, r.getMessage(), null));
                    } catch (JSONException e) {
                        socket.send(envelope(BAD_PARAM, "参数错误", null));
                    }
                }
            }
        };
    }

    private JSONObject phoneLogin(String phone) throws JSONException {
        User u = findUser(null, phone);
        if (u != null) {
            return login(u, "LOGIN");
        }
        u = newUser(freeUsername());
        u.phone = phone;
        return login(u, "REGISTER");
    }

    private User newUser(String username) {
        User u = new User();
        u.id = nextId++;
        u.username = username;
        u.regAt = LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        users.put(u.id, u);
        return u;
    }

    private JSONObject login(User u, String eventType) throws JSONException {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.accessToken = UUID.randomUUID().toString().replace("-", "");
        return userJson(u, eventType);
    }

    /** The fields HKUser.updateFromJson reads. */
    private JSONObject userJson(User u, String eventType) throws JSONException {
        JSONObject o = new JSONObject()
                .put("user_id", u.id).put("username", u.username).put("token", u.token)
                .put("access_token", u.accessToken).put("phone", u.phone)
                .put("id_name", u.idName.isEmpty() ? "" : u.idName.charAt(0) + "*".repeat(u.idName.length() - 1))
                .put("id_number", u.idNumber.isEmpty() ? "" : u.idNumber.substring(0, 3) + "*".repeat(11) + u.idNumber.substring(14))
                .put("adb", 1).put("status", u.status).put("fab", 1).put("uc", url() + "/uc/" + u.id)
                .put("event_type", eventType).put("reg_at", u.regAt).put("reg_type", "hk")
                .put("timestamp", clock.millis() / 1000);
        LocalDate birthday = birthday(u.idNumber);
        if (birthday != null) {
            int age = Period.between(birthday, LocalDate.now(clock)).getYears();
            LocalDateTime now = LocalDateTime.now(clock);
            boolean playTime = now.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) >= 0 && now.getHour() == 20;
            o.put("age", age).put("play_type", age >= 18 ? "adult" : playTime ? "minor_playable" : "minor_unplayable");
        }
        return o;
    }

    private User auth(JSONObject in) throws Refused {
        User u = users.get(in.optLong("user_id"));
        if (u == null || u.token.isEmpty() || !u.token.equals(in.optString("token"))
                || (in.has("username") && !u.username.equals(in.optString("username")))) {
            throw new Refused(INVALID_TOKEN, "登录已失效");
        }
        return u;
    }

    private User findUser(String username, String phone) {
        for (User u : users.values()) {
            if (u.username.equals(username) || (phone != null && phone.equals(u.phone))) {
                return u;
            }
        }
        return null;
    }

    private void takeCode(String phone, String type, String code) throws Refused {
        Sms sms = codes.get(phone + "/" + type);
        if (sms == null || !sms.code.equals(code) || clock.millis() > sms.until) {
            throw new Refused(WRONG_CODE, "验证码错误或已过期");
        }
        codes.remove(phone + "/" + type);
    }

    private String freeUsername() {
        String name;
        do {
            name = "hk" + randomText("0123456789", 8);
        } while (findUser(name, null) != null);
        return name;
    }

    private String randomText(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private void record(String kind, JSONObject entry) {
        logs.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    private static boolean validPassword(String password) {
        return password.length() >= 6 && password.length() <= 18;
    }

    /** The birthday of an 18-character ID number (GB 11643: weights 2^(17-i) mod 11, check "10X98765432"), or null when invalid. */
    private LocalDate birthday(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birthday = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birthday.isAfter(LocalDate.now(clock)) ? null : birthday;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String envelope(int code, String msg, JSONObject data) {
        try {
            JSONObject o = new JSONObject().put("code", code).put("msg", msg);
            return (data == null ? o : o.put("data", data)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse answer(int code, String msg, JSONObject data) {
        return new MockResponse().setResponseCode(code == 404 ? 404 : 200)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(envelope(code, msg, data));
    }

    private static MockResponse page(String text) {
        return new MockResponse().setResponseCode(text == null ? 404 : 200)
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><p>" + (text == null ? "Not found" : text) + "</p></body></html>");
    }
}

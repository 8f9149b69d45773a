/*
 * Stand-in for the in-tree channel SDK's servers (https://api.gamesdk.example/ accounts and game,
 * https://mp.gamesdk.example/ play time, https://mp.sdkserver.example/ pay): one form-POST endpoint per host whose
 * "service" field names the call, signed as CommonFunctionUtils.getSignString signs (md5 of service + appid + data +
 * the app key); a wrong signature is refused. The apps (key, real-name switch, play-time check) are in
 * stubs/server/channel-apps.properties. It keeps accounts, sessions, SMS codes (printed to the log: the stand-in for
 * the phone's text message), the real-name state it was given and the minutes played by accounts not verified adult;
 * the notices published to a game (sdk.game.newslist), box-coin balances, and pay orders. The pay providers (Alipay H5,
 * WeChat) are billing services: their orders stay unpaid, and box coins stay at 0, unless a test's own call
 * (test.pay.setPaid, test.box.topUp; test.news.publish posts a notice) says otherwise. An app's .payChannels (default
 * "3,10": Alipay, WeChat; "21": box coins) is the pay state it answers.
 */
package stub.server;

import static stub.server.StubServer.md5;
import static stub.server.StubServer.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Answers each signed form POST by its service name from static maps that all three hosts and
 * every instance share, so the state lasts only as long as the process. Requests that
 * ChannelUpdateServer.serveApk takes are handed to it first, and a GET gets a page. Each signed
 * call is answered under one lock on ACCOUNTS, which also covers the pay calls that answer routes
 * to answerPay. The APPS table is read once from the properties file, under its own lock, by the
 * first instance made.
 */
public class ChannelSdkServer implements HttpHandler {

    /** The salt of a saved phone's auto-login check (LoginService.loginMobile). */
    private static final String CHECK_CODE_SALT = "YOUR_CHECK_CODE_SALT";

    private static final class Account {
        String username;
        String password;
        String uid;
        String mobile;
        boolean trueName;
        boolean adult;
        int minutesPlayed;
        int coin;
    }

    private static final class Order {
        String id;
        Account account;
        String payChannel;
        boolean paid;
    }

    // shared by the three hosts
    private static final Properties APPS = new Properties();
    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    /** session id → account. */
    private static final Map<String, Account> SESSIONS = new HashMap<>();
    /** mobile → the SMS code last sent to it. */
    private static final Map<String, String> CODES = new HashMap<>();
    /** device (udid) → the account last logged in on it. */
    private static final Map<String, String> LAST_USER = new HashMap<>();
    /** appid → the notices published to that game, oldest first. */
    private static final Map<String, JsonArray> NEWS = new HashMap<>();
    /** order id → order. */
    private static final Map<String, Order> ORDERS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextUid = 20000;
    private static int nextId = 1;

    public ChannelSdkServer() throws IOException {
        synchronized (APPS) {
            if (APPS.isEmpty()) {
                try (InputStream in = new FileInputStream("stubs/server/channel-apps.properties")) {
                    APPS.load(in);
                }
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (ChannelUpdateServer.serveApk(exchange)) {
            return;
        }
        // The page only echoes the request URI; it carries no agreement text.
        if ("GET".equals(exchange.getRequestMethod())) {
            // the agreement pages (WebDialog)
            StubServer.send(exchange, 200, "text/html;charset=UTF-8",
                    ("<html><body>" + exchange.getRequestURI() + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = StubServer.parseForm(new String(StubServer.readBody(exchange), StandardCharsets.UTF_8));
        String service = form.get("service");
        String appid = form.get("appid");
        String key = APPS.getProperty(appid + ".key");
        StubServer.log("channel " + service + " " + form.get("data"));
        if (key == null || !md5(service + appid + form.get("data") + key).equals(form.get("sign"))) {
            reply(exchange, 0, "签名错误", null);
            return;
        }
        JsonObject data = JsonParser.parseString(form.get("data")).getAsJsonObject();
        synchronized (ACCOUNTS) {
            answer(exchange, service, appid, key, data);
        }
    }

    private void answer(HttpExchange exchange, String service, String appid, String key, JsonObject data) throws IOException {
        JsonObject out = new JsonObject();
        switch (service) {
            case "sdk.info.getBoxBalance":
            case "sdk.info.getCenterUrl":
            case "sdk.pay.getPayState":
            case "sdk.pay.getAppOrder":
            case "sdk.pay.query":
            case "test.pay.setPaid":
            case "test.box.topUp":
                answerPay(exchange, service, appid, data);
                return;
            case "sdk.game.init":
                break;
            case "sdk.game.initchannel":
                out.addProperty("account", "app" + appid);
                break;
            case "sdk.game.initsdk":
                out.addProperty("username", LAST_USER.getOrDefault(str(data, "udid"), ""));
                break;
            case "sdk.user.reg": {
                String username = str(data, "username");
                if (username.length() < 4 || str(data, "password").length() < 6) {
                    reply(exchange, 0, "账号或密码格式错误", null);
                    return;
                }
                if (ACCOUNTS.containsKey(username)) {
                    reply(exchange, 0, "账号已存在", null);
                    return;
                }
                Account account = newAccount(username, null);
                account.password = str(data, "password");
                out = login(account, appid, key, data);
                break;
            }
            case "sdk.user.login": {
                Account account = ACCOUNTS.get(str(data, "username"));
                if (account == null || account.password == null || !account.password.equals(str(data, "password"))) {
                    reply(exchange, 0, "账号或密码错误", null);
                    return;
                }
                out = login(account, appid, key, data);
                break;
            }
            case "sdk.user.code": {
                String mobile = str(data, "mobile");
                if (!mobile.matches("1[2-9]\\d{9}")) {
                    reply(exchange, 0, "手机号码格式错误", null);
                    return;
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                CODES.put(mobile, code);
                StubServer.log("SMS to " + mobile + ": code " + code);
                break;
            }
            case "sdk.user.mobileLogin": {
                String mobile = str(data, "mobile");
                boolean byCode = data.has("code") && str(data, "code").equals(CODES.get(mobile));
                boolean byCheck = data.has("checkCode")
                        && str(data, "checkCode").equals(md5(mobile + str(data, "channel") + CHECK_CODE_SALT));
                if (!byCode && !byCheck) {
                    reply(exchange, 0, "验证码错误", null);
                    return;
                }
                CODES.remove(mobile);
                Account account = null;
                for (Account a : ACCOUNTS.values()) {
                    if (mobile.equals(a.mobile)) {
                        account = a;
                    }
                }
                out = login(account == null ? newAccount(mobile, mobile) : account, appid, key, data);
                break;
            }
            case "sdk.user.updatePwd": {
                Account account = SESSIONS.get(str(data, "sid"));
                if (account == null || !account.username.equals(str(data, "username"))) {
                    reply(exchange, 0, "登录已失效", null);
                    return;
                }
                if (account.password == null || !account.password.equals(str(data, "oldPassword"))) {
                    reply(exchange, 0, "原密码错误", null);
                    return;
                }
                if (str(data, "password").length() < 6) {
                    reply(exchange, 0, "密码不能低于6位字符", null);
                    return;
                }
                account.password = str(data, "password");
                break;
            }
            case "sdk.user.bindMobile": {
                Account account = SESSIONS.get(str(data, "sid"));
                String mobile = str(data, "mobile");
                if (account == null || !account.username.equals(str(data, "username"))) {
                    reply(exchange, 0, "登录已失效", null);
                    return;
                }
                if (!str(data, "code").equals(CODES.get(mobile))) {
                    reply(exchange, 0, "验证码错误", null);
                    return;
                }
                for (Account a : ACCOUNTS.values()) {
                    if (mobile.equals(a.mobile) && a != account) {
                        reply(exchange, 0, "该手机号已绑定其他账号", null);
                        return;
                    }
                }
                CODES.remove(mobile);
                account.mobile = mobile;
                break;
            }
            case "sdk.game.newslist":
                reply(exchange, 1, "ok", NEWS.getOrDefault(appid, new JsonArray()));
                return;
            case "test.news.publish": {
                JsonObject news = new JsonObject();
                news.addProperty("id", String.valueOf(nextId++));
                news.addProperty("title", str(data, "title"));
                news.addProperty("content", str(data, "content"));
                news.addProperty("game_id", appid);
                news.addProperty("create_time", LocalDate.now().toString());
                NEWS.computeIfAbsent(appid, k -> new JsonArray()).add(news);
                break;
            }
            case "sdk.user.setFcmInfo": {
                Account account = ACCOUNTS.get(str(data, "username"));
                String idcard = str(data, "idcard").toUpperCase();
                if (account == null) {
                    reply(exchange, 0, "账号不存在", null);
                    return;
                }
                if (str(data, "truename").isEmpty() || !validIdCard(idcard)) {
                    reply(exchange, 0, "姓名或身份证号码错误", null);
                    return;
                }
                LocalDate birth = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                account.trueName = true;
                account.adult = !birth.plusYears(18).isAfter(LocalDate.now());
                out.addProperty("is_adult", account.adult ? 1 : 0);
                break;
            }
            case "sdk.game.enterGame": {
                Account account = SESSIONS.get(str(data, "sid"));
                if (account == null || !account.uid.equals(str(data, "uid"))) {
                    reply(exchange, 0, "登录已失效", null);
                    return;
                }
                StubServer.log("channel role data of " + account.username + ": " + data);
                break;
            }
            case "sdk.info.forceUpdate":
                out = ChannelUpdateServer.forceUpdate(appid, data);
                break;
            case "h5.userH5.checkTimeout": {
                Account account = ACCOUNTS.get(str(data, "username"));
                if (account == null || !account.uid.equals(str(data, "uid"))) {
                    reply(exchange, 0, "账号不存在", null);
                    return;
                }
                // each check is one minute of play; a verified adult plays on
                int limit = Integer.parseInt(APPS.getProperty(appid + ".playMinutes", "90"));
                int timeout = 0;
                String message = "";
                if (!(account.trueName && account.adult)) {
                    account.minutesPlayed++;
                    timeout = account.minutesPlayed >= limit ? 1 : 0;
                    message = timeout == 1 ? "您的游戏时间已满" + limit + "分钟，请完成实名认证"
                            : "未实名认证的用户还可游戏" + (limit - account.minutesPlayed) + "分钟";
                }
                out.addProperty("timeout", timeout);
                out.addProperty("message", message);
                break;
            }
            default:
                reply(exchange, 0, "no such service", null);
                return;
        }
        reply(exchange, 1, "ok", out);
    }

    /** Box coins, pay state and orders: the account is the one of the request's uid (or username). */
    private void answerPay(HttpExchange exchange, String service, String appid, JsonObject data) throws IOException {
        Account account = null;
        for (Account a : ACCOUNTS.values()) {
            if (a.uid.equals(str(data, "uid")) || a.uid.equals(str(data, "udid")) || a.username.equals(str(data, "username"))) {
                account = a;
            }
        }
        Order order = ORDERS.get(str(data, "order_id"));
        if (account == null && order == null) {
            reply(exchange, 0, "账号不存在", null);
            return;
        }
        JsonObject out = new JsonObject();
        switch (service) {
            case "sdk.info.getBoxBalance":
                out.addProperty("coin", account.coin);
                out.addProperty("point", 0);
                break;
            case "sdk.info.getCenterUrl":
                out.addProperty("box_pay_url", "https://mp.gamesdk.example/box/topup?uid=" + account.uid);
                break;
            case "sdk.pay.getPayState": {
                JsonArray channels = new JsonArray();
                for (String channel : APPS.getProperty(appid + ".payChannels", "3,10").split(",")) {
                    channels.add(channel);
                }
                out.add("channels", channels);
                out.addProperty("coin", account.coin);
                break;
            }
            case "sdk.pay.getAppOrder": {
                String payChannel = str(data, "payChannel");
                int price = (int) Double.parseDouble(str(data, "price"));
                order = new Order();
                order.id = "CO" + (nextId++);
                order.account = account;
                order.payChannel = payChannel;
                if ("21".equals(payChannel)) {
                    if (account.coin < price) {
                        reply(exchange, 0, "盒子币余额不足", null);
                        return;
                    }
                    account.coin -= price;
                    order.paid = true;
                } else if ("3".equals(payChannel)) {
                    out.addProperty("payData", "https://mp.sdkserver.example/alipay/h5?order_id=" + order.id);
                } else if ("10".equals(payChannel)) {
                    out.addProperty("payData", "weixin://wxpay/bizpayurl?order_id=" + order.id);
                } else {
                    reply(exchange, 0, "不支持的支付方式", null);
                    return;
                }
                ORDERS.put(order.id, order);
                StubServer.log("channel order " + order.id + " of " + account.username + ": " + price + " by " + payChannel);
                out.addProperty("order_id", order.id);
                break;
            }
            case "sdk.pay.query":
                if (order == null || !order.paid) {
                    reply(exchange, 0, "订单未支付", null);
                    return;
                }
                break;
            case "test.pay.setPaid":
                order.paid = true;
                break;
            case "test.box.topUp":
                account.coin += Integer.parseInt(str(data, "coin"));
                break;
            default:
                reply(exchange, 0, "no such service", null);
                return;
        }
        reply(exchange, 1, "ok", out);
    }

    private static Account newAccount(String username, String mobile) {
        Account account = new Account();
        account.username = username;
        account.mobile = mobile;
        account.uid = String.valueOf(nextUid++);
        ACCOUNTS.put(username, account);
        return account;
    }

    /**
     * A new session: the reply ControlUI reads, with the extension the merge server checks (uid, and token = md5 of
     * the channel's appid + uid + app key).
     */
    private static JsonObject login(Account account, String appid, String key, JsonObject data) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(sid, account);
        LAST_USER.put(str(data, "udid"), account.username);
        JsonObject extension = new JsonObject();
        extension.addProperty("uid", account.uid);
        extension.addProperty("token", md5(appid + account.uid + key));
        JsonObject out = new JsonObject();
        out.addProperty("sid", sid);
        out.addProperty("uid", account.uid);
        out.addProperty("username", account.username);
        out.addProperty("nick_name", account.username);
        out.addProperty("isBindMobile", account.mobile == null ? "0" : "1");
        out.addProperty("mobile", account.mobile == null ? "" : account.mobile);
        out.addProperty("trueName", account.trueName ? 1 : 0);
        out.addProperty("isAdult", account.adult ? 1 : 0);
        out.addProperty("trueNameSwitch", Integer.parseInt(APPS.getProperty(appid + ".trueNameSwitch", "0")));
        out.addProperty("heartBeat", Integer.parseInt(APPS.getProperty(appid + ".heartBeat", "0")));
        out.addProperty("extension", extension.toString());
        return out;
    }

    /** An 18-character resident ID: 17 digits and the ISO 7064 MOD 11-2 check character, with a real birth date. */
    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return false;
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static String str(JsonObject data, String name) {
        return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : "";
    }
}

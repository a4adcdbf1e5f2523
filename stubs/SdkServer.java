// Stand-in for the SDK's backend (sign-in, account, anti-addiction, pay and report server), which can't be had here;
// it answers every ct/ac the SDK calls (config/Api.java) from in-memory state (accounts, SMS and image codes, orders) and takes
// no payment. The SDK reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>).
//
// Start from the repo root:  java [-Dsdk.key=KEY] [-Dsdk.imageCode=1] [-Dsdk.guestMinutes=N] [-Dsdk.kfSwitch=1]
//                             [-Dsdk.ownPay=1] stubs/SdkServer.java <port> [dt] [upvs]
//   dt                  anti-addiction polling interval in seconds that init reports (default 0 = off)
//   upvs                an integer: init then reports this update version and an upurl to a dummy APK on this server
//   -Dsdk.key=KEY       game key for the sign check (default demo_game_key_1001, the demo game's key)
//   -Dsdk.imageCode=1   init reports image_code "1" and ct=user&ac=verity for reg and find then needs the right image_code
//   -Dsdk.guestMinutes  minutes an account without real name may play (default 60); then anti-addiction forces real-name
//   -Dsdk.kfSwitch=1    init reports kf_switch 1: the contact dialogs take the WeChat service link
//   -Dsdk.ownPay=1      pay/makeOrder answers the MD5 of package_name, on which the SDK opens its own pay page
// Anti-addiction (user/fcmIfOpen, user/detect) computes opt from the account: 1 kicked out (password reset since this
// login), 4 a minor outside Fri-Sun 20:00-21:00, 3 no real name and guest time used up, 2 (fcmIfOpen only) no real name.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;

public class SdkServer {
    static final String LY_HOST = "mix.debug.example";
    static final String NAME_RULE = "[0-9a-zA-Z_]{6,20}";
    static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
    /** Routes the API documents as signed: a request to one of them without a sign is refused too. */
    static final Set<String> SIGNED = Set.of("construct/init", "user/active", "user/init", "user/reg", "user/login",
            "user/autoLogin", "user/verity", "user/phoneLogin", "user/resetPwd", "construct/image", "construct/workweixin",
            "safe/verity", "safe/bind", "safe/modifyPwd", "safe/realAuth", "user/role", "user/detect", "user/fcmIfOpen",
            "user/aplst", "pay/makeOrder", "qian/");

    static final String gameKey = System.getProperty("sdk.key", "demo_game_key_1001");
    static final boolean imageCodeOn = "1".equals(System.getProperty("sdk.imageCode"));
    static final boolean kfSwitchOn = "1".equals(System.getProperty("sdk.kfSwitch"));
    static final boolean ownPayOn = "1".equals(System.getProperty("sdk.ownPay"));
    static final long guestMinutes = Long.getLong("sdk.guestMinutes", 60);
    static int dt = 0;
    static String upvs = "";

    static class Account {
        int uid;
        String username, password, phone = "", realName = "", idNo = "", token = "";
        long created = System.currentTimeMillis();
        boolean kicked; // its session was ended by a password reset since its last login
    }

    /** A refusal: answered as {"state":0,"msg":...}. */
    static class Fail extends RuntimeException { Fail(String msg) { super(msg); } }

    static final Map<String, Account> accounts = new LinkedHashMap<>(); // username -> account
    static final Map<String, String> smsCodes = new HashMap<>();        // phone + "|" + type -> code
    static final Map<String, String> imageCodes = new HashMap<>();      // device_id -> text
    static final SecureRandom random = new SecureRandom();
    static int nextUid = 10001, orderSeq = 0;
    static String replyMsg = ""; // the top-level msg of the current success reply

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java [-Dsdk.key=KEY] [-Dsdk.imageCode=1] [-Dsdk.guestMinutes=N] [-Dsdk.kfSwitch=1]"
                    + " [-Dsdk.ownPay=1] stubs/SdkServer.java <port> [dt] [upvs]");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(args[0]);
        if (args.length > 1) dt = Integer.parseInt(args[1]);
        if (args.length > 2) upvs = String.valueOf(Integer.parseInt(args[2]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SdkServer::handle);
        server.start();
        System.out.println("SdkServer on 127.0.0.1:" + port + " dt=" + dt + " upvs=" + upvs + " image_code=" + (imageCodeOn ? 1 : 0)
                + " guest_minutes=" + guestMinutes + " kf_switch=" + (kfSwitchOn ? 1 : 0) + " own_pay=" + (ownPayOn ? 1 : 0));
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Map<String, String> query = parseForm(uri.getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> p = new HashMap<>(query);
            if (contentType.startsWith("application/x-www-form-urlencoded")) p.putAll(parseForm(body));
            String ct = query.getOrDefault("ct", ""), ac = query.getOrDefault("ac", "");
            String route = ct + "/" + ac;
            System.out.println(ex.getRequestMethod() + " " + host + " ct=" + ct + " ac=" + ac);

            if (uri.getPath() != null && uri.getPath().endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive",
                        "PK\3\4 dummy update package from SdkServer".getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean isPage = route.equals("qian/") || route.equals("construct/announcement") || ct.equals("jump");
            if ((p.containsKey("sign") || SIGNED.contains(route)) && !signOk(p)) {
                if (isPage) sendHtml(ex, page("签名错误", "签名错误，页面无法打开。"));
                else sendJson(ex, fail(p.containsKey("sign") ? "签名错误" : "缺少签名"));
                return;
            }
            if (isPage) {
                sendHtml(ex, pageFor(route, p));
                return;
            }
            replyMsg = "";
            String data = api(route, host, p, body);
            sendJson(ex, "{\"state\":1,\"msg\":" + quote(replyMsg) + ",\"data\":" + data + "}");
        } catch (Fail f) {
            sendJson(ex, fail(f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, fail("server error: " + e));
        }
    }

    // ---- JSON APIs; each returns the "data" object or throws Fail ----

    static String api(String route, String host, Map<String, String> p, String body) throws IOException, NoSuchAlgorithmException {
        switch (route) {
            case "construct/init":
                return obj("kf_qq", "800000000", "image_code", imageCodeOn ? "1" : "0", "edition", "1.0.0", "dt", dt,
                        "announce", 1, "id_no", "", "upurl", upvs.isEmpty() ? "" : "http://" + host + "/download/demo.apk",
                        "upvs", upvs, "fcmnewsurl", "http://" + host + "/?ct=jump&ac=fcmnews&game_id=" + arg(p, "game_id"),
                        "kf_switch", kfSwitchOn ? 1 : 0, "jrtt", 0, "jrttcallback", 0, "kuaishou", 0, "kuaishoucallback", 0,
                        "bdxxl", 0, "bdxxlcallback", 0, "gdt", 0, "gdtcallback", 0);
            case "user/active":
                System.out.println("  active: device_id=" + arg(p, "device_id") + " uuid=" + arg(p, "uuid"));
                return "{}";
            case "user/init": {
                String username;
                do {
                    username = "sq" + String.format("%06d", random.nextInt(1_000_000));
                } while (accounts.containsKey(username));
                return obj("username", username, "password", randomText(8));
            }
            case "user/reg":
                return register(p);
            case "user/login":
                return host.equalsIgnoreCase(LY_HOST) ? channelLogin(p) : login(p);
            case "user/autoLogin": {
                String username = arg(p, "username");
                Account a = accounts.containsKey(username) ? accounts.get(username) : byBoundPhone(username);
                if (a == null || a.token.isEmpty() || !a.token.equals(arg(p, "token"))) throw new Fail("token无效");
                return loginData(a);
            }
            case "user/phoneLogin":
                return phoneLogin(p);
            case "user/verity":
            case "safe/verity":
                return sendSms(p, route.startsWith("safe"));
            case "user/resetPwd": {
                String phone = arg(p, "phone");
                checkPhone(phone);
                Account a = byBoundPhone(phone);
                if (a == null) throw new Fail("该手机号未注册");
                checkPassword(arg(p, "password"));
                checkSms(phone, "find", arg(p, "verity"));
                a.password = arg(p, "password");
                a.kicked = !a.token.isEmpty();
                a.token = "";
                return "{}";
            }
            case "construct/image":
                return obj("code", imageCode(arg(p, "device_id")));
            case "construct/workweixin":
                return obj("kf_link", "http://" + host + "/?ct=jump&ac=kefu&game_id=" + arg(p, "game_id"));
            case "safe/bind": {
                Account a = byToken(p);
                String phone = arg(p, "phone");
                checkPhone(phone);
                if (!a.phone.isEmpty()) throw new Fail("该账号已绑定手机");
                if (byBoundPhone(phone) != null) throw new Fail("该手机号已绑定其他账号");
                checkSms(phone, "bind", arg(p, "verity"));
                a.phone = phone;
                return "{}";
            }
            case "safe/modifyPwd": {
                Account a = byToken(p);
                if (!a.password.equals(arg(p, "old_password"))) throw new Fail("原密码错误");
                checkPassword(arg(p, "password"));
                a.password = arg(p, "password");
                return "{}";
            }
            case "safe/realAuth": {
                Account a = byToken(p);
                String name = arg(p, "name").trim(), idNo = arg(p, "id_no").trim().toUpperCase();
                if (!a.realName.isEmpty()) throw new Fail("已实名认证");
                if (name.isEmpty()) throw new Fail("请输入真实姓名");
                if (!idNo.matches("\\d{17}[\\dX]")) throw new Fail("身份证号格式错误");
                a.realName = name;
                a.idNo = idNo;
                return "{}";
            }
            case "safe/isRealAuth": {
                Account a = byToken(p);
                if (a.realName.isEmpty()) return obj("real_auth", 0, "name", "", "id", "");
                return obj("real_auth", 1, "name", a.realName,
                        "id", a.idNo.substring(0, 4) + "**********" + a.idNo.substring(14));
            }
            case "safe/isBind": {
                Account a = byToken(p);
                return obj("is_bind", a.phone.isEmpty() ? 0 : 1, "phone", a.phone);
            }
            case "safe/quit": { // ends the uid's session even after a reset or a newer login
                Account a = byUid(arg(p, "uid"));
                a.token = "";
                a.kicked = false;
                return "{}";
            }
            case "user/role":
                byUid(arg(p, "uid"));
                System.out.println("  role: uid=" + arg(p, "uid") + " server=" + arg(p, "server_id") + "/" + arg(p, "server_name")
                        + " role=" + arg(p, "role_id") + "/" + arg(p, "role_name") + " level=" + arg(p, "role_level"));
                return "{}";
            case "user/detect":
                return obj("opt", antiAddiction(byUid(arg(p, "uid")), false), "money", 0);
            case "user/fcmIfOpen": {
                Account a = byUid(arg(p, "uid"));
                return obj("need_auth", a.realName.isEmpty() ? 1 : 0, "opt", antiAddiction(a, true));
            }
            case "user/aplst": {
                String apps = arg(p, "apps");
                System.out.println("  aplst: uid=" + arg(p, "uid") + " apps=" + (apps.length() > 300 ? apps.substring(0, 300) + "..." : apps));
                return "{}";
            }
            case "adFeedback/upload":
                System.out.println("  upload: " + body);
                return "{}";
            case "pay/makeOrder": {
                byUid(arg(p, "uid"));
                if (arg(p, "cp_order_num").isEmpty()) throw new Fail("缺少订单号");
                if (!arg(p, "total_fee").matches("[1-9]\\d{0,8}")) throw new Fail("金额错误");
                String pt = "PT" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        + String.format("%04d", ++orderSeq);
                if (ownPayOn) pt = md5(arg(p, "package_name"));
                System.out.println("  order " + pt + ": cp_order_num=" + arg(p, "cp_order_num") + " uid=" + arg(p, "uid")
                        + " total_fee=" + arg(p, "total_fee") + " (unpaid)");
                return obj("pt_order_num", pt);
            }
            case "pay/adPayCpResultAction":
                return obj("is_pay", false, "money", 0); // nothing is ever paid here
            default:
                throw new Fail("unknown api");
        }
    }

    /** The anti-addiction opt for the account, the first rule that applies; its reason goes into replyMsg. */
    static int antiAddiction(Account a, boolean atLogin) {
        LocalDateTime now = LocalDateTime.now();
        boolean minorHours = now.getDayOfWeek().getValue() >= 5 && now.getHour() == 20;
        int opt = 0;
        if (a.kicked) {
            opt = 1;
            replyMsg = "账号密码已在别处重置，请重新登录";
        } else if (isMinor(a.idNo) && !minorHours) {
            opt = 4;
            replyMsg = "根据防沉迷规定，未成年人仅可在周五、周六、周日20:00-21:00进行游戏，当前不在可游戏时段";
        } else if (a.realName.isEmpty() && System.currentTimeMillis() - a.created > guestMinutes * 60_000) {
            opt = 3;
            replyMsg = "游客体验时间已用完（" + guestMinutes + "分钟），请完成实名认证";
        } else if (a.realName.isEmpty() && atLogin) {
            opt = 2;
            replyMsg = "根据防沉迷规定，请完成实名认证";
        }
        if (opt != 0) System.out.println("  anti-addiction: uid=" + a.uid + " opt=" + opt + " " + replyMsg);
        return opt;
    }

    /** Under 18 by the birth date in the ID number (digits 7-14, yyyyMMdd); false without a real name. */
    static boolean isMinor(String idNo) {
        if (idNo.isEmpty()) return false;
        try {
            LocalDate birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return Period.between(birth, LocalDate.now()).getYears() < 18;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    static String register(Map<String, String> p) {
        String username = arg(p, "username"), password = arg(p, "password");
        switch (arg(p, "reg_type")) {
            case "1":
                if (!username.matches(NAME_RULE)) throw new Fail("用户名须为6-20位字母、数字或下划线");
                checkPassword(password);
                if (accounts.containsKey(username)) throw new Fail("账号已存在");
                return loginData(newAccount(username, password, ""));
            case "2":
                checkPhone(username);
                checkPassword(password);
                if (byBoundPhone(username) != null) throw new Fail("该手机号已注册");
                if (accounts.containsKey(username)) throw new Fail("账号已存在");
                checkSms(username, "reg", arg(p, "verity"));
                return loginData(newAccount(username, password, username));
            default:
                throw new Fail("注册类型错误");
        }
    }

    static String login(Map<String, String> p) {
        Account a = accounts.get(arg(p, "username"));
        if (a == null) throw new Fail("账号不存在");
        if (!a.password.equals(arg(p, "password"))) throw new Fail("密码错误");
        return loginData(a);
    }

    static String phoneLogin(Map<String, String> p) {
        String phone = arg(p, "username");
        checkPhone(phone);
        Account a = byBoundPhone(phone);
        if (a == null && accounts.containsKey(phone)) throw new Fail("账号已存在");
        checkSms(phone, "phone_login", arg(p, "verity"));
        if (a == null) a = newAccount(phone, randomText(10), phone);
        return loginData(a);
    }

    static String channelLogin(Map<String, String> p) {
        String appUid = arg(p, "app_uid");
        if (!appUid.matches("[0-9A-Za-z_.-]{1,40}") || arg(p, "app_token").isEmpty()) throw new Fail("渠道登录参数错误");
        Account a = accounts.get("ch_" + appUid);
        if (a == null) a = newAccount("ch_" + appUid, randomText(10), "");
        return loginData(a);
    }

    static String sendSms(Map<String, String> p, boolean safe) {
        String phone = arg(p, "phone"), type = arg(p, "type");
        if (safe) {
            Account a = byToken(p);
            if (!type.equals("bind")) throw new Fail("验证码类型错误");
            checkPhone(phone);
            if (!a.phone.isEmpty()) throw new Fail("该账号已绑定手机");
            if (byBoundPhone(phone) != null) throw new Fail("该手机号已绑定其他账号");
        } else {
            if (!Set.of("reg", "phone_login", "find").contains(type)) throw new Fail("验证码类型错误");
            checkPhone(phone);
            if (imageCodeOn && !type.equals("phone_login")) { // the phone login dialog has no image code
                String want = imageCodes.remove(arg(p, "device_id")); // one try per image
                if (want == null || !want.equalsIgnoreCase(arg(p, "image_code"))) throw new Fail("图片验证码错误");
            }
            if (type.equals("reg") && (byBoundPhone(phone) != null || accounts.containsKey(phone))) throw new Fail("该手机号已注册");
            if (type.equals("find") && byBoundPhone(phone) == null) throw new Fail("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone + "|" + type, code);
        System.out.println("SMS to " + phone + " [" + type + "]: " + code);
        return "{}";
    }

    static String imageCode(String deviceId) throws IOException {
        if (deviceId.isEmpty()) throw new Fail("缺少device_id");
        String text = randomText(4);
        imageCodes.put(deviceId, text);
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 240, 250));
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.GRAY);
        for (int i = 0; i < 6; i++) g.drawLine(random.nextInt(100), random.nextInt(40), random.nextInt(100), random.nextInt(40));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.setColor(new Color(30, 60, 160));
        g.drawString(text, 20, 29);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        System.out.println("  image code for " + deviceId + ": " + text);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    // ---- accounts and checks ----

    static Account newAccount(String username, String password, String phone) {
        Account a = new Account();
        a.uid = nextUid++;
        a.username = username;
        a.password = password;
        a.phone = phone;
        accounts.put(username, a);
        System.out.println("  new account " + a.uid + " " + username + (phone.isEmpty() ? "" : " phone " + phone));
        return a;
    }

    /** Login data; every login issues a new sdk_token (the old one stops working) and a one-time code. */
    static String loginData(Account a) {
        a.token = randomHex(32);
        a.kicked = false;
        return obj("uid", a.uid, "username", a.username, "sdk_token", a.token, "code", randomHex(16),
                "auth", !a.realName.isEmpty(), "phone", !a.phone.isEmpty());
    }

    static Account byBoundPhone(String phone) {
        for (Account a : accounts.values()) if (!phone.isEmpty() && a.phone.equals(phone)) return a;
        return null;
    }

    static Account findUid(String uid) {
        for (Account a : accounts.values()) if (String.valueOf(a.uid).equals(uid)) return a;
        return null;
    }

    static Account byUid(String uid) {
        Account a = findUid(uid);
        if (a == null) throw new Fail("用户不存在");
        return a;
    }

    /** The account of uid when token is its current sdk_token (after login, before quit). */
    static Account byToken(Map<String, String> p) {
        Account a = findUid(arg(p, "uid"));
        if (a == null || a.token.isEmpty() || !a.token.equals(arg(p, "token"))) throw new Fail("token无效");
        return a;
    }

    static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式错误");
    }

    static void checkPassword(String password) {
        if (!password.matches(NAME_RULE)) throw new Fail("密码须为6-20位字母、数字或下划线");
    }

    /** Checks and consumes the SMS code sent to phone for type. */
    static void checkSms(String phone, String type, String code) {
        String key = phone + "|" + type;
        if (!code.equals(smsCodes.get(key))) throw new Fail("验证码错误");
        smsCodes.remove(key);
    }

    static boolean signOk(Map<String, String> p) throws NoSuchAlgorithmException {
        TreeMap<String, String> sorted = new TreeMap<>(p);
        sorted.remove("sign");
        sorted.remove("ct"); // ct/ac name the URL; the SDK signs only its own params
        sorted.remove("ac");
        StringJoiner joined = new StringJoiner("&");
        sorted.forEach((k, v) -> joined.add(k + "=" + v));
        return md5(gameKey + joined).equals(p.get("sign"));
    }

    // ---- pages ----

    static String pageFor(String route, Map<String, String> p) {
        switch (route) {
            case "construct/announcement":
                return page("游戏公告", "欢迎来到游戏 " + arg(p, "game_id") + "！", "这是本地替身服务器的公告页。");
            case "jump/useryinsi":
                return page("用户协议与隐私政策", "本页是本地替身服务器提供的用户协议与隐私政策示例（游戏 " + arg(p, "game_id") + "）。",
                        "使用本游戏即表示同意本协议。");
            case "jump/kefu":
                return page("联系客服", "客服 QQ：800000000", "这是本地替身服务器的客服页。");
            case "jump/fcmnews":
                return page("防沉迷说明", "未成年人每日游戏时长受限，请完成实名认证。");
            case "qian/": {
                if (findUid(arg(p, "uid")) == null) return page("支付", "用户不存在，无法下单。");
                String fee = arg(p, "total_fee");
                String yuan = fee.matches("\\d{1,12}") ? String.format("%d.%02d", Long.parseLong(fee) / 100, Long.parseLong(fee) % 100) : "?";
                return page("支付", "角色：" + arg(p, "role_name") + "（" + arg(p, "role_id") + "，等级 " + arg(p, "role_level") + "，区服 "
                        + arg(p, "server_id") + "）", "金额：" + fee + " 分（" + yuan + " 元）", "订单号：" + arg(p, "cp_order_num"),
                        "这是本地替身服务器：不收取任何款项，订单保持未支付。");
            }
            default:
                return page("unknown api", "unknown api");
        }
    }

    static String page(String title, String... paragraphs) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3>");
        for (String para : paragraphs) sb.append("<p>").append(html(para)).append("</p>");
        return sb.append("</body></html>").toString();
    }

    // ---- helpers ----

    static String arg(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A JSON object from key/value pairs: numbers and booleans as they are, everything else as a string. */
    static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            Object v = kv[i + 1];
            sb.append(quote(kv[i].toString())).append(':')
                    .append(v instanceof Number || v instanceof Boolean ? v.toString() : quote(String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    static String fail(String msg) {
        return "{\"state\":0,\"msg\":" + quote(msg) + "}";
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String md5(String s) throws NoSuchAlgorithmException {
        return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    static String randomText(int n) { return pick(ALNUM, n); }
    static String randomHex(int n) { return pick("0123456789abcdef", n); }

    static String pick(String alphabet, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    static void sendJson(HttpExchange ex, String json) throws IOException { send(ex, 200, JSON, json.getBytes(StandardCharsets.UTF_8)); }
    static void sendHtml(HttpExchange ex, String html) throws IOException { send(ex, 200, HTML, html.getBytes(StandardCharsets.UTF_8)); }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}

/*
 * Stand-in for the lease backend that the app's ApiService (base URL = string resource api_base_url)
 * and QSFurnitureApi's /selectCommunicationMessage talk to, plus the carrier (运营商) and 学信网 sign-in
 * pages that OptorAuthenticationActivity / XXAuthenticationActivity show in a WebView. The real backend
 * can't be had; this one keeps accounts, codes, statuses, orders, notices and uploads in memory.
 * Requests carry {"signature": TestDemo.encryption(json)}; answers use the beans' envelope
 * {code:"200"|"0", msg, data}.
 */
package com.alrevio.ifzxh.stub;

import com.alrevio.ifzxh.utils.TestDemo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorritor.util.IDCard;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LeaseServer {
    public static final int PORT = 8098;
    static final String DATA_FILE = "stubs/server/com/alrevio/ifzxh/stub/lease-data.json";
    static final String[] STATUS_FIELDS = {"cellphoneAttestation", "realNameAuthentication", "operator",
            "bankCardAttestation", "LearnToBelieve", "eastOfBeijing", "taobaoShop"};

    static class Account {
        String userId, phone, password, name = "", bankCard = "";
        final Map<String, String> status = new LinkedHashMap<>();
        final List<Map<String, String>> orders = new ArrayList<>();
        final List<String[]> notices = new ArrayList<>(); // {showTime, pushDetails, read "0"/"1"}
        String typePrice = "";
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byId = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();      // phone + "/" + type -> code
    private final Map<String, String> lastCodes = new HashMap<>();  // phone -> last code sent
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Map<String, String>> applications = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> referrals = new ArrayList<>();
    private int nextUserId = 10001, nextOrderId = 1;
    private HttpServer http;

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- read-only views for the start command and the tests ----

    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    public synchronized boolean hasAccount(String phone) {
        return byPhone.containsKey(phone);
    }

    /** The account's statuses under CheckAuthenData's field names; null for an unknown user. */
    public synchronized Map<String, String> statuses(String userId) {
        Account a = byId.get(userId);
        return a == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(a.status));
    }

    public synchronized List<Map<String, String>> orders(String userId) {
        Account a = byId.get(userId);
        return a == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(a.orders));
    }

    public synchronized List<Map<String, String>> applications() {
        return Collections.unmodifiableList(new ArrayList<>(applications));
    }

    public synchronized List<Map<String, String>> feedback() {
        return Collections.unmodifiableList(new ArrayList<>(feedback));
    }

    public synchronized List<Map<String, String>> referrals() {
        return Collections.unmodifiableList(new ArrayList<>(referrals));
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // one request a connection: a kept-alive connection would outlive a stopped server
            ex.getResponseHeaders().set("Connection", "close");
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String contentType = "application/json;charset=utf-8";
            String answer;
            synchronized (this) {
                if (path.equals("/pushImg")) {
                    answer = gson.toJson(pushImg(ex.getRequestHeaders().getFirst("Content-Type"), body));
                } else if (path.startsWith("/operator") || path.startsWith("/xuexin")) {
                    Map<String, String> form = form(ex.getRequestURI().getRawQuery());
                    form.putAll(form(new String(body, StandardCharsets.UTF_8)));
                    if (path.endsWith("Submit")) {
                        String done = signIn(path.startsWith("/operator"), form);
                        if (done != null) {
                            ex.getResponseHeaders().set("Location", done);
                            ex.sendResponseHeaders(303, -1);
                            return;
                        }
                    }
                    contentType = "text/html;charset=utf-8";
                    answer = page(path, form);
                } else {
                    JsonObject p = null;
                    try {
                        String json = TestDemo.decode(JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                                .getAsJsonObject().get("signature").getAsString());
                        p = json == null ? null : JsonParser.parseString(json).getAsJsonObject();
                    } catch (RuntimeException ignored) {
                        // not a signature body: refused below
                    }
                    answer = gson.toJson(p == null ? refuse("签名错误") : api(path.substring(1), p));
                }
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> api(String method, JsonObject p) {
        Account user = byId.get(s(p, "userId"));
        switch (method) {
            case "noteSend": return noteSend(s(p, "cellPhone"), s(p, "type"));
            case "registerUpadte": return register(p);
            case "doCodeLogin":
            case "doLogin": return login(method.equals("doCodeLogin"), p);
            case "resetPas":
                if (user == null) return refuse("用户不存在");
                if (!user.password.equals(s(p, "wornPasswords"))) return refuse("原密码错误");
                if (s(p, "newPasswords").isEmpty()) return refuse("新密码不能为空");
                user.password = s(p, "newPasswords");
                return ok("密码修改成功", null);
            case "authenCheck": {
                if (user == null) return refuse("用户不存在");
                Map<String, String> data = new LinkedHashMap<>(user.status);
                data.put("whetherApplyForLoans", mayApply(user) ? "1" : "0");
                return ok("查询成功", data);
            }
            case "AuthCommit": {
                if (user == null) return refuse("用户不存在");
                JsonObject d = p.has("data") && p.get("data").isJsonObject() ? p.getAsJsonObject("data") : new JsonObject();
                if (s(p, "name").isEmpty() || !s(p, "name").equals(s(d, "id_name"))) return refuse("姓名与身份证不符");
                if (!IDCard.isValidate(s(d, "id_number"))) return refuse("身份证号码无效");
                if (s(p, "exigencyPersonCellPhone").isEmpty()) return refuse("请填写紧急联系人");
                user.name = s(p, "name");
                return verified(user, "realNameAuthentication", "实名认证");
            }
            case "onBankCardCheck": {
                if (user == null) return refuse("用户不存在");
                if (s(p, "username").isEmpty() || !s(p, "bankCardAccount").matches("\\d{12,19}")) return refuse("请填写正确的银行卡信息");
                if (!useCode(s(p, "reservedCellPhoneNumber"), "2", s(p, "verificationCode"))) return refuse("验证码错误");
                user.bankCard = s(p, "bankCardAccount");
                return verified(user, "bankCardAttestation", "银行卡认证");
            }
            case "sentAuthen":
                if (user == null) return refuse("用户不存在");
                if (!uploads.containsKey(s(p, "imgUrl"))) return refuse("请上传手机认证截图");
                return verified(user, "cellphoneAttestation", "手机认证");
            case "doApply": {
                if (user == null) return refuse("用户不存在");
                if (!mayApply(user)) return refuse("请先完成实名、运营商和银行卡认证");
                if (s(p, "typePrice").isEmpty()) return refuse("请选择机型");
                Map<String, String> a = new LinkedHashMap<>();
                a.put("userId", user.userId);
                a.put("username", s(p, "username"));
                a.put("typePrice", s(p, "typePrice"));
                a.put("city", s(p, "city"));
                a.put("model", s(p, "sourceType"));
                a.put("time", now());
                applications.add(a);
                Map<String, String> order = new LinkedHashMap<>();
                order.put("auditSurfaceId", String.valueOf(nextOrderId++));
                order.put("status", "已放款");
                order.put("redeemTime", a.get("time"));
                order.put("userApplyForCreditMoney", a.get("typePrice"));
                user.orders.add(0, order);
                user.typePrice = a.get("typePrice");
                notice(user, "您的租赁申请已提交，租金 " + user.typePrice + " 元");
                return ok("申请成功", null);
            }
            case "getUserMinute": {
                if (user == null) return refuse("用户不存在，请重新登录");
                Map<String, String> vo = new LinkedHashMap<>();
                vo.put("userId", user.userId);
                vo.put("usernmae", user.phone);
                vo.put("city", s(p, "city"));
                vo.put("typePrice", user.typePrice);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userVo", Collections.singletonMap("userId", user.userId));
                data.put("showCondition", user.orders.isEmpty() ? "0" : "1");
                data.put("theDictionaryComputersAndVo", vo);
                return ok("查询成功", data);
            }
            case "getLoansType":
                return ok("查询成功", data().get("phones"));
            case "getAcquireRe": {
                JsonArray tips = new JsonArray();
                for (JsonElement t : data().getAsJsonArray("tips")) {
                    JsonObject o = new JsonObject();
                    o.add("information", t);
                    tips.add(o);
                }
                return ok("查询成功", tips);
            }
            case "getNotes": {
                if (user == null) return refuse("用户不存在");
                int unread = 0;
                for (String[] n : user.notices) if (n[2].equals("0")) unread++;
                return ok("查询成功", Collections.singletonMap("informationCount", String.valueOf(unread)));
            }
            case "getNotesList": {
                if (user == null) return refuse("用户不存在");
                List<Map<String, String>> list = new ArrayList<>();
                for (String[] n : user.notices) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("showTime", n[0]);
                    m.put("pushDetails", n[1]);
                    list.add(m);
                    n[2] = "1";
                }
                return ok("查询成功", list);
            }
            case "getOrderList2": {
                if (user == null) return refuse("用户不存在");
                int page;
                try {
                    page = Integer.parseInt(s(p, "currentPage"));
                } catch (NumberFormatException e) {
                    return refuse("页码错误");
                }
                int from = Math.max(0, Math.min(page * 10, user.orders.size()));
                Map<String, Object> r = ok("查询成功", new ArrayList<>(user.orders.subList(from, Math.min(from + 10, user.orders.size()))));
                r.put("results", user.orders.size());
                r.put("currentPage", page);
                return r;
            }
            case "sentAdvice":
                if (user == null) return refuse("用户不存在");
                if (s(p, "retroactionContent").trim().isEmpty()) return refuse("反馈内容不能为空");
                feedback.add(record("userId", user.userId, "retroactionContent", s(p, "retroactionContent"), "city", s(p, "city")));
                return ok("意见反馈成功", null);
            case "sendReferrer":
                if (!byPhone.containsKey(s(p, "referrerNumber"))) return refuse("推荐人手机号未注册");
                if (!s(p, "byReferrerNumber").matches("1\\d{10}")) return refuse("请填写正确的手机号");
                referrals.add(record("referrerNumber", s(p, "referrerNumber"), "byReferrerNumber", s(p, "byReferrerNumber"), "city", s(p, "city")));
                return ok("推荐成功", null);
            case "selectCommunicationMessage": { // GetHXusername: the account named by its phone (the app's user name)
                Account u = byPhone.get(s(p, "username"));
                if (u == null) return refuse("用户不存在");
                Map<String, String> data = new LinkedHashMap<>();
                data.put("username", u.phone);
                data.put("nickName", u.name.isEmpty() ? u.phone.substring(0, 3) + "****" + u.phone.substring(7) : u.name);
                data.put("icon", "");
                return ok("查询成功", data);
            }
            default:
                return refuse("没有这个接口: " + method);
        }
    }

    private Map<String, Object> noteSend(String phone, String type) {
        if (!phone.matches("1\\d{10}")) return refuse("手机号格式错误");
        if (!type.matches("[0126]")) return refuse("验证码类型错误");
        if (type.equals("0") && byPhone.containsKey(phone)) return refuse("该手机号已注册");
        if ((type.equals("1") || type.equals("6")) && !byPhone.containsKey(phone)) return refuse("该手机号未注册");
        // Here the code is only kept in codes and lastCodes and printed to standard output,
        // whereas a real SMS backend would text it to the phone. Tests and the start command read
        // it back through lastCode.
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phone + "/" + type, code);
        lastCodes.put(phone, code);
        System.out.println("LeaseServer: 短信验证码 " + code + " 发往 " + phone + " (type " + type + ")");
        return ok("验证码已发送", null);
    }

    private Map<String, Object> register(JsonObject p) {
        String phone = s(p, "cellPhone"), type = s(p, "type");
        Account a = byPhone.get(phone);
        if (type.equals("0") && a != null) return refuse("该手机号已注册");
        if (type.equals("1") && a == null) return refuse("该手机号未注册");
        if (!type.matches("[01]")) return refuse("类型错误");
        if (s(p, "passwords").isEmpty()) return refuse("密码不能为空");
        if (!useCode(phone, type, s(p, "verificationCode"))) return refuse("验证码错误");
        if (type.equals("1")) {
            a.password = s(p, "passwords");
            return ok("密码已重置", null);
        }
        a = new Account();
        a.userId = String.valueOf(nextUserId++);
        a.phone = phone;
        a.password = s(p, "passwords");
        for (String f : STATUS_FIELDS) a.status.put(f, "0");
        byPhone.put(phone, a);
        byId.put(a.userId, a);
        notice(a, "注册成功，欢迎使用手机租赁");
        return ok("注册成功", null);
    }

    private Map<String, Object> login(boolean withCode, JsonObject p) {
        Account a = byPhone.get(s(p, "cellPhone"));
        if (a == null) return refuse("该手机号未注册");
        if (!a.password.equals(s(p, "passwords"))) return refuse("密码错误");
        if (withCode && !useCode(a.phone, "6", s(p, "ballBearing"))) return refuse("验证码错误");
        Map<String, Object> data = new LinkedHashMap<>();
        if (withCode) {
            data.put("userId", a.userId);
            data.put("usernmae", a.phone);
            data.put("cellphoneMask", s(p, "cellphoneMask"));
            data.put("city", s(p, "city"));
        } else {
            data.put("userVo", Collections.singletonMap("userId", a.userId));
            data.put("showCondition", a.orders.isEmpty() ? "0" : "1");
        }
        return ok("登录成功", data);
    }

    /** Carrier / 学信网 sign-in submitted from the stand-in page: the done page's URL, or null to show the form again. */
    private String signIn(boolean operator, Map<String, String> form) {
        Account a = byId.get(form.get("userId"));
        // Any non-empty password is accepted, whereas a real carrier or 学信网 sign-in checks the
        // password itself. For the carrier form, only the phone is compared with the account. For
        // the 学信网 form, any non-empty account passes. A failed check returns null, and page then
        // shows the form again with an error.
        if (a == null || form.getOrDefault("password", "").isEmpty()) return null;
        if (operator) {
            if (!a.phone.equals(form.get("phone"))) return null;
            verified(a, "operator", "运营商认证");
            return "/operatorDone?userId=" + a.userId;
        }
        if (form.getOrDefault("account", "").isEmpty()) return null;
        a.status.put("LearnToBelieve", "1");
        notice(a, "学信网认证成功");
        return "/xuexinDone?userId=" + a.userId;
    }

    private String page(String path, Map<String, String> form) {
        Account a = byId.get(form.get("userId"));
        boolean operator = path.startsWith("/operator");
        String title = operator ? "运营商认证" : "学信网认证";
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head><body><h3>").append(title).append("</h3>");
        if (a == null) {
            h.append("<p>用户不存在</p>");
        } else if (path.endsWith("Done")) {
            h.append("<p>认证完成</p>");
        } else {
            if (path.endsWith("Submit")) h.append("<p>").append(operator ? "手机号或服务密码错误" : "账号或密码错误").append("</p>");
            h.append("<form method=\"post\" action=\"").append(operator ? "/operatorSubmit" : "/xuexinSubmit").append("\">")
                    .append("<input type=\"hidden\" name=\"userId\" value=\"").append(a.userId).append("\">")
                    .append(operator ? "<p>手机号 <input name=\"phone\" type=\"tel\"></p><p>服务密码 "
                            : "<p>学信网账号 <input name=\"account\"></p><p>密码 ")
                    .append("<input name=\"password\" type=\"password\"></p><p><input type=\"submit\" value=\"提交\"></p></form>");
        }
        return h.append("</body></html>").toString();
    }

    private Map<String, Object> pushImg(String contentType, byte[] body) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"FileInputStream\"");
        if (b < 0 || part < 0) return refuse("请选择图片");
        String boundary = "\r\n--" + contentType.substring(b + 9).replace("\"", "");
        int start = text.indexOf("\r\n\r\n", part) + 4, end = text.indexOf(boundary, start);
        if (start < 4 || end <= start) return refuse("请选择图片");
        String name = "img/" + System.nanoTime() + ".jpg";
        uploads.put(name, java.util.Arrays.copyOfRange(body, start, end));
        return ok("上传成功", Collections.singletonMap("imgUrl", name));
    }

    // ---- helpers ----

    private boolean mayApply(Account a) {
        return a.status.get("realNameAuthentication").equals("2") && a.status.get("operator").equals("2")
                && a.status.get("bankCardAttestation").equals("2");
    }

    private Map<String, Object> verified(Account a, String field, String what) {
        a.status.put(field, "2");
        notice(a, what + "已通过");
        return ok(what + "成功", null);
    }

    private boolean useCode(String phone, String type, String code) {
        boolean match = !code.isEmpty() && code.equals(codes.get(phone + "/" + type));
        if (match) codes.remove(phone + "/" + type);
        return match;
    }

    private void notice(Account a, String text) {
        a.notices.add(0, new String[]{now(), text, "0"});
    }

    private JsonObject data() {
        File base = new File(System.getProperty("basedir", System.getProperty("user.dir")));
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(base, DATA_FILE).toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", "200");
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> refuse(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", "0");
        r.put("msg", msg);
        return r;
    }

    private static Map<String, String> record(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static Map<String, String> form(String query) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (query == null || query.isEmpty()) return m;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}

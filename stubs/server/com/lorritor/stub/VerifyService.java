/*
 * Stand-in for the identity-verification service that com.lorritor.net.RequestClient talks to,
 * which can't be had. Runs in-process (com.sun.net.httpserver) on 127.0.0.1:8099, the setting
 * lorritor_base_url. It stores the uploaded images and answers with their file names, keeps per
 * session (the header's session_id) the ID photos, the recognised card, the confirmed name and the
 * living photo, and answers the steps' requests from them:
 * - ID-card recognition reads the fields from the card's machine-readable strip (see CardCode);
 *   gender, birthday and age come from the number, expiry from the validity period;
 * - verify checks the number's check digit and that name and number are the session's card;
 * - compare decodes both faces and computes their similarity (grey-level pixel and histogram
 *   comparison of the images scaled to 32 x 32), not a face-recognition model.
 * An image that javax.imageio can't decode is refused, and so is an ID-card picture (upload with
 * file_type "idcard") in which no card can be read.
 */
package com.lorritor.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class VerifyService {

    public static final int PORT = 8099;

    private static VerifyService running;

    /** What the service keeps of a session. */
    public static class Session {
        public final String id;
        public String partnerOrderId;
        public String frontPhoto;
        public String backPhoto;
        public String portraitPhoto;
        public String livingPhoto;
        public String confirmedName;
        public String failTimes;
        public String actionHistory;
        public String video;
        public boolean verified;
        public final Map<String, String> card = new HashMap<>();

        Session(String id) {
            this.id = id;
        }
    }

    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private String cameraConfig = "";

    private VerifyService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts the service on 127.0.0.1:8099, or gives the one already running. */
    public static synchronized VerifyService start() throws IOException {
        if (running == null) {
            running = new VerifyService(PORT);
        }
        return running;
    }

    public synchronized void stop() {
        server.stop(0);
        synchronized (VerifyService.class) {
            running = null;
        }
    }

    public synchronized Session session(String id) {
        return sessions.get(id);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** The camera setting the ID scan fetches ("" = none). */
    public synchronized void setCameraConfig(String value) {
        cameraConfig = value;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                answer = route(path, type, body);
            }
        } catch (RuntimeException e) {
            answer = fail("500000", "服务异常: " + e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String path, String contentType, byte[] body) {
        if (path.endsWith("/file/upload") || path.endsWith("/living/upload")) {
            Map<String, byte[]> parts = multipart(contentType, body);
            JsonObject header = parts.containsKey("header")
                    ? parse(new String(parts.get("header"), StandardCharsets.UTF_8)) : new JsonObject();
            String fileType = parts.containsKey("file_type")
                    ? new String(parts.get("file_type"), StandardCharsets.UTF_8) : "";
            return upload(header, fileType, parts.get("file"));
        }
        JsonObject request = parse(new String(body, StandardCharsets.UTF_8));
        JsonObject header = request.has("header") ? request.getAsJsonObject("header") : new JsonObject();
        JsonObject params = request.has("body") ? request.getAsJsonObject("body") : new JsonObject();
        if (path.endsWith("/config/camera")) {
            JsonObject ok = ok(null);
            ok.addProperty("configValue", cameraConfig);
            return ok;
        }
        Session session = session(header);
        if (session == null) {
            return fail("400001", "缺少会话号");
        }
        if (path.endsWith("/ocr/idcard")) {
            return recognise(session, params);
        } else if (path.endsWith("/ocr/confirm")) {
            return confirm(session, params);
        } else if (path.endsWith("/verify/id")) {
            return verify(session, params);
        } else if (path.endsWith("/living/check")) {
            return living(session, params);
        } else if (path.endsWith("/video/upload")) {
            return video(session, params);
        } else if (path.endsWith("/face/compare")) {
            return compare(session, params);
        }
        return fail("404000", "接口不存在");
    }

    private Session session(JsonObject header) {
        String id = text(header, "session_id");
        if (id.isEmpty()) {
            return null;
        }
        Session session = sessions.get(id);
        if (session == null) {
            session = new Session(id);
            sessions.put(id, session);
        }
        if (!text(header, "partner_order_id").isEmpty()) {
            session.partnerOrderId = text(header, "partner_order_id");
        }
        return session;
    }

    /** Stores an image; an ID-card picture (file_type "idcard") must carry a readable card. */
    private JsonObject upload(JsonObject header, String fileType, byte[] file) {
        if (session(header) == null) {
            return fail("400001", "缺少会话号");
        }
        BufferedImage image = file == null ? null : image(file);
        if (image == null) {
            return fail("410001", "图片无法识别，请重新拍摄");
        }
        if ("idcard".equals(fileType) && CardCode.decode(image) == null) {
            return fail("410002", "未检测到身份证，请重新拍摄");
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
        files.put(name, file);
        JsonObject ok = ok(session(header));
        ok.addProperty("filename", name);
        return ok;
    }

    private JsonObject recognise(Session session, JsonObject params) {
        boolean front = !"back".equals(text(params, "side"));
        String cardName = text(params, "card_photo");
        if (!files.containsKey(cardName)) {
            return fail("410005", "文件不存在");
        }
        Map<String, String> fields = CardCode.decode(image(files.get(cardName)));
        if (fields == null) {
            return fail("410002", "未检测到身份证");
        }
        if (!(front ? "front" : "back").equals(fields.get("side"))) {
            return fail("410004", front ? "请拍摄身份证正面" : "请拍摄身份证背面");
        }
        JsonObject ok = ok(session);
        if (front) {
            String portrait = text(params, "portrait_photo");
            if (!files.containsKey(portrait)) {
                return fail("410005", "文件不存在");
            }
            String number = fields.get("number");
            if (!validNumber(number) || fields.get("name") == null) {
                return fail("410003", "身份证号码无法识别");
            }
            session.card.clear();
            session.card.put("id_name", fields.get("name"));
            session.card.put("id_number", number);
            session.card.put("gender", (number.charAt(16) - '0') % 2 == 1 ? "男" : "女");
            session.card.put("nation", value(fields.get("nation")));
            String birthday = number.substring(6, 10) + "-" + number.substring(10, 12) + "-" + number.substring(12, 14);
            session.card.put("birthday", birthday);
            session.card.put("age", String.valueOf(age(number)));
            session.card.put("address", value(fields.get("address")));
            session.confirmedName = null;
            session.frontPhoto = cardName;
            session.portraitPhoto = portrait;
            for (String key : new String[]{"id_name", "id_number", "gender", "nation", "birthday", "age", "address"}) {
                ok.addProperty(key, session.card.get(key));
            }
            ok.addProperty("idcard_front_photo", cardName);
            ok.addProperty("idcard_portrait_photo", portrait);
        } else {
            String valid = value(fields.get("valid"));
            Boolean expired = expired(valid);
            if (expired == null || fields.get("authority") == null) {
                return fail("410002", "未检测到身份证");
            }
            session.card.put("issuing_authority", fields.get("authority"));
            session.card.put("validity_period", valid);
            session.card.put("validity_period_expired", String.valueOf(expired));
            session.backPhoto = cardName;
            ok.addProperty("issuing_authority", fields.get("authority"));
            ok.addProperty("validity_period", valid);
            ok.addProperty("validity_period_expired", String.valueOf(expired));
            ok.addProperty("idcard_back_photo", cardName);
            if (expired) {
                ok.addProperty("ret_code", "410006");
                ok.addProperty("ret_msg", "身份证已过期");
                ok.addProperty("success", "false");
            }
        }
        return ok;
    }

    private JsonObject confirm(Session session, JsonObject params) {
        String name = text(params, "id_name");
        if (session.card.get("id_number") == null) {
            return fail("420003", "请先完成身份证识别");
        }
        if (name.isEmpty()) {
            return fail("420005", "姓名不能为空");
        }
        session.confirmedName = name;
        JsonObject ok = ok(session);
        ok.addProperty("id_name", name);
        ok.addProperty("id_number", session.card.get("id_number"));
        return ok;
    }

    private JsonObject verify(Session session, JsonObject params) {
        String cardNumber = session.card.get("id_number");
        if (cardNumber == null) {
            return fail("420003", "请先完成身份证识别");
        }
        String sessionName = session.confirmedName != null ? session.confirmedName : session.card.get("id_name");
        String name = text(params, "id_name").isEmpty() ? sessionName : text(params, "id_name");
        String number = text(params, "id_number").isEmpty() ? cardNumber : text(params, "id_number");
        if (!validNumber(number)) {
            return fail("420006", "身份证号码校验失败");
        }
        if (!number.equalsIgnoreCase(cardNumber) || !(name.equals(sessionName) || name.equals(session.card.get("id_name")))) {
            return fail("420004", "姓名与身份证号码不一致");
        }
        session.verified = true;
        JsonObject ok = ok(session);
        ok.addProperty("id_name", name);
        ok.addProperty("id_number", number);
        if ("true".equals(text(params, "need_grid_photo"))) {
            ok.addProperty("grid_photo", session.portraitPhoto);
        }
        return ok;
    }

    private JsonObject living(Session session, JsonObject params) {
        String photo = text(params, "living_photo");
        if (!files.containsKey(photo)) {
            return fail("410005", "文件不存在");
        }
        String actions = text(params, "action_photo");
        if (!actions.isEmpty()) {
            for (Map.Entry<String, JsonElement> action : parse(actions).entrySet()) {
                if (!files.containsKey(action.getValue().getAsString())) {
                    return fail("410005", "文件不存在");
                }
            }
        }
        session.livingPhoto = photo;
        session.failTimes = text(params, "fail_times");
        session.actionHistory = text(params, "action_history");
        JsonObject ok = ok(session);
        ok.addProperty("living_photo", photo);
        return ok;
    }

    private JsonObject video(Session session, JsonObject params) {
        String photo = text(params, "living_photo");
        if (!files.containsKey(photo)) {
            return fail("410005", "文件不存在");
        }
        byte[] video = Base64.getMimeDecoder().decode(text(params, "video"));
        if (video.length == 0) {
            return fail("430001", "视频为空");
        }
        String name = UUID.randomUUID().toString().replace("-", "") + ".mp4";
        files.put(name, video);
        session.video = name;
        JsonObject ok = ok(session);
        ok.addProperty("video_file", name);
        ok.addProperty("video_text", text(params, "video_text"));
        return ok;
    }

    private JsonObject compare(Session session, JsonObject params) {
        String a = photo(session, params.getAsJsonObject("item_a"));
        String b = photo(session, params.getAsJsonObject("item_b"));
        if (a == null || b == null) {
            return fail("420001", "比对照片不存在");
        }
        double similarity = similarity(image(files.get(a)), image(files.get(b)));
        JsonObject ok = ok(session);
        ok.addProperty("similarity", String.format(Locale.US, "%.2f", similarity));
        return ok;
    }

    private String photo(Session current, JsonObject item) {
        if (item == null) {
            return null;
        }
        String id = text(item, "session_id");
        Session session = id.isEmpty() ? current : sessions.get(id);
        if (session == null) {
            return null;
        }
        String name = "PHOTO_LIVING".equals(text(item, "photo_type")) ? session.livingPhoto
                : "PHOTO_IDENTIFICATION".equals(text(item, "photo_type")) ? session.portraitPhoto : null;
        return name != null && files.containsKey(name) ? name : null;
    }

    /** 0-100: half mean grey-level agreement, half grey histogram intersection, at 32 x 32. */
    static double similarity(BufferedImage a, BufferedImage b) {
        int[] ga = grey(a);
        int[] gb = grey(b);
        double diff = 0;
        double[] ha = new double[16];
        double[] hb = new double[16];
        for (int i = 0; i < ga.length; i++) {
            diff += Math.abs(ga[i] - gb[i]);
            ha[ga[i] / 16]++;
            hb[gb[i] / 16]++;
        }
        double intersection = 0;
        for (int i = 0; i < 16; i++) {
            intersection += Math.min(ha[i], hb[i]);
        }
        return 50 * (1 - diff / ga.length / 255) + 50 * intersection / ga.length;
    }

    /** the image's grey levels averaged over a 32 x 32 grid */
    private static int[] grey(BufferedImage image) {
        int[] out = new int[32 * 32];
        int w = image.getWidth();
        int h = image.getHeight();
        for (int cy = 0; cy < 32; cy++) {
            for (int cx = 0; cx < 32; cx++) {
                long sum = 0;
                int n = 0;
                for (int y = cy * h / 32; y < Math.max((cy + 1) * h / 32, cy * h / 32 + 1); y++) {
                    for (int x = cx * w / 32; x < Math.max((cx + 1) * w / 32, cx * w / 32 + 1); x++) {
                        int rgb = image.getRGB(Math.min(x, w - 1), Math.min(y, h - 1));
                        sum += (299 * ((rgb >> 16) & 0xFF) + 587 * ((rgb >> 8) & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
                        n++;
                    }
                }
                out[cy * 32 + cx] = (int) (sum / n);
            }
        }
        return out;
    }

    static boolean validNumber(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    private static int age(String number) {
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(number.substring(6, 10));
        int monthDay = Integer.parseInt(number.substring(10, 14));
        int age = now.get(Calendar.YEAR) - year;
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    /** whether the period "yyyy.MM.dd-yyyy.MM.dd" ended before today ("长期" never ends); null if unreadable */
    private static Boolean expired(String period) {
        String[] parts = period.split("-");
        if (parts.length != 2) {
            return null;
        }
        if ("长期".equals(parts[1])) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
        format.setLenient(false);
        try {
            format.parse(parts[0]);
            Date end = format.parse(parts[1]);
            Calendar endOfDay = Calendar.getInstance();
            endOfDay.setTime(end);
            endOfDay.add(Calendar.DAY_OF_MONTH, 1);
            return !new Date().before(endOfDay.getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    private static BufferedImage image(byte[] bytes) {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "").trim())
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                byte[] content = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                parts.put(name, content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject parse(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static JsonObject ok(Session session) {
        JsonObject ok = new JsonObject();
        ok.addProperty("ret_code", "000000");
        ok.addProperty("ret_msg", "交易成功");
        ok.addProperty("success", "true");
        if (session != null) {
            ok.addProperty("session_id", session.id);
            if (session.partnerOrderId != null) {
                ok.addProperty("partner_order_id", session.partnerOrderId);
            }
        }
        return ok;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject fail = new JsonObject();
        fail.addProperty("ret_code", code);
        fail.addProperty("ret_msg", msg);
        fail.addProperty("success", "false");
        return fail;
    }
}

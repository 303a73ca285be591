// Stand-in for the app's and the ECG SDK's servers: the SDK server's routes (/sdk/user/*, /sdk/record/*), users, tokens, records and replies in memory.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Answers {code, msg, data} as the SDK's response classes read them: code 200 is success; 900 an
 * app id or secret missing, 903 the user exists, 905 a wrong password, 906 no such user, 910 a bad
 * token, 917 no such record, 919/915 a record already sent (not replied / replied), 925 a reply to
 * a record that is not a test report, 923 a reply to an expired record, 940 a send without a file.
 */
final class EcgSdkRoutes {

    /** A record not replied within this time expires (record_state 3). */
    static final long EXPIRY_MS = 7L * 24 * 60 * 60 * 1000;

    static final class User {
        String userId;
        String userName;
        String password;
        Map<String, String> profile = new LinkedHashMap<String, String>();
    }

    static final class Record {
        String recordId;
        String userId;
        String userName;
        long sentAt;
        boolean testReport;
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String filePath;
        String replyContent = "";
        String replyTime = "";
        final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();

        int state(long now) {
            if (!replyContent.isEmpty()) {
                return 2;
            }
            return now - sentAt > EXPIRY_MS ? 3 : 1;
        }
    }

    private final StandInServer server;
    private final Map<String, User> usersByName = new LinkedHashMap<String, User>();
    private final Map<String, User> usersByToken = new LinkedHashMap<String, User>();
    final Map<String, Record> records = new LinkedHashMap<String, Record>();
    private int userSeq = 1000;
    private int recordSeq = 5000;

    EcgSdkRoutes(StandInServer server) {
        this.server = server;
    }

    synchronized StandInServer.Res handle(StandInServer.Req req) {
        switch (req.path) {
            case "sdk/user/register":
                return register(req);
            case "sdk/user/login":
                return login(req);
            default:
                break;
        }
        User user = userOf(req);
        if (user == null) {
            return answer(910, "token invalid", null);
        }
        switch (req.path) {
            case "sdk/record/send":
                return send(req, user);
            case "sdk/record/get":
                return get(req, user);
            case "sdk/record/reply":
                return reply(req, user);
            case "sdk/record/upload":
                return upload(req, user);
            default:
                return new StandInServer.Res(404, "text/plain", ("no such path: " + req.path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The SDK records of the user with this name (the app links its account by phone or user id). */
    synchronized List<Record> recordsOf(String... userNames) {
        List<Record> list = new ArrayList<Record>();
        for (Record record : records.values()) {
            for (String name : userNames) {
                if (name != null && !name.isEmpty() && name.equals(record.userName)) {
                    list.add(record);
                    break;
                }
            }
        }
        return list;
    }

    private StandInServer.Res register(StandInServer.Req req) {
        // Any non-empty app id and secret pass this check, and the same holds in login, because
        // nothing here compares them with issued credentials the way a real SDK server checks an
        // app's id and secret.
        if (req.get("app_id").isEmpty() || req.get("app_secret").isEmpty()) {
            return answer(900, "app id or secret missing", null);
        }
        String name = req.get("user_name");
        if (name.isEmpty() || req.get("password").isEmpty()) {
            return answer(904, "user name or password missing", null);
        }
        if (usersByName.containsKey(name)) {
            return answer(903, "user exists", null);
        }
        User user = new User();
        user.userId = String.valueOf(++userSeq);
        user.userName = name;
        user.password = req.get("password");
        for (String key : new String[]{"sex", "age", "phone", "email"}) {
            user.profile.put(key, req.get(key));
        }
        usersByName.put(name, user);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("user_id", user.userId);
        return answer(200, "ok", data);
    }

    private StandInServer.Res login(StandInServer.Req req) {
        if (req.get("app_id").isEmpty() || req.get("app_secret").isEmpty()) {
            return answer(900, "app id or secret missing", null);
        }
        User user = usersByName.get(req.get("user_name"));
        if (user == null) {
            return answer(906, "no such user", null);
        }
        if (!user.password.equals(req.get("password"))) {
            return answer(905, "wrong password", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.put(token, user);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("token", token);
        data.put("user_id", user.userId);
        data.put("user_state", "1");
        return answer(200, "ok", data);
    }

    private User userOf(StandInServer.Req req) {
        String auth = req.authorization;
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        return usersByToken.get(auth.substring("Bearer ".length()).trim());
    }

    private StandInServer.Res send(StandInServer.Req req, User user) {
        String md5 = req.get("file_md5");
        long now = System.currentTimeMillis();
        if (!md5.isEmpty()) {
            for (Record record : records.values()) {
                if (record.userId.equals(user.userId) && md5.equals(record.fields.get("file_md5"))) {
                    int state = record.state(now);
                    return answer(state == 2 ? 915 : 919, "already sent", recordData(record, now));
                }
            }
        }
        if (req.files.isEmpty()) {
            return answer(940, "no file", null);
        }
        Record record = new Record();
        record.recordId = String.valueOf(++recordSeq);
        record.userId = user.userId;
        record.userName = user.userName;
        record.sentAt = now;
        record.testReport = "1".equals(req.get("is_test_report"));
        record.fields.putAll(req.params);
        String part = req.files.keySet().iterator().next();
        record.filePath = server.keepPicture(req.files.get(part), req.fileNames.get(part));
        byte[] picture = trace(req.files.get(part));
        if (picture != null) { // the report's picture, listed among the record's uploads
            Map<String, String> upload = new LinkedHashMap<String, String>();
            upload.put("server_path", server.keepPicture(picture, "trace.png"));
            record.uploads.add(upload);
        }
        records.put(record.recordId, record);
        return answer(200, "ok", recordData(record, now));
    }

    private StandInServer.Res get(StandInServer.Req req, User user) {
        Record record = records.get(req.get("record_id"));
        if (record == null || !record.userId.equals(user.userId)) {
            return answer(917, "no such record", null);
        }
        return answer(200, "ok", recordData(record, System.currentTimeMillis()));
    }

    private StandInServer.Res reply(StandInServer.Req req, User user) {
        Record record = records.get(req.get("record_id"));
        if (record == null || !record.userId.equals(user.userId)) {
            return answer(917, "no such record", null);
        }
        long now = System.currentTimeMillis();
        if (!record.testReport) {
            return answer(925, "not a test report", null);
        }
        if (record.state(now) == 3) {
            return answer(923, "expired", null);
        }
        record.replyContent = req.get("reply_content");
        record.replyTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now));
        return answer(200, "ok", recordData(record, now));
    }

    private StandInServer.Res upload(StandInServer.Req req, User user) {
        Map<String, String> upload = new LinkedHashMap<String, String>(req.params);
        if (!req.files.isEmpty()) {
            String part = req.files.keySet().iterator().next();
            upload.put("server_path", server.keepPicture(req.files.get(part), req.fileNames.get(part)));
        }
        Record record = records.get(req.get("file_id"));
        if (record != null && record.userId.equals(user.userId)) {
            record.uploads.add(upload);
        }
        return answer(200, "ok", upload);
    }

    /**
     * The record drawn as a report server renders it: a PNG of its samples, ten seconds a row, from
     * the text form the app sends (start time, sample rate, then one sample a line); null for a
     * file of another form.
     */
    private static byte[] trace(byte[] file) {
        String[] lines = new String(file, StandardCharsets.UTF_8).trim().split("\\s+");
        int[] samples = new int[Math.max(0, lines.length - 2)];
        int rate;
        try {
            rate = Integer.parseInt(lines[1]);
            for (int i = 0; i < samples.length; i++) {
                samples[i] = Integer.parseInt(lines[i + 2]);
            }
        } catch (RuntimeException e) {
            return null;
        }
        if (rate <= 0 || samples.length == 0) {
            return null;
        }
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int v : samples) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        int perRow = rate * 10;
        int rows = (samples.length + perRow - 1) / perRow;
        int width = 1000;
        int rowHeight = 120;
        int span = Math.max(1, max - min);
        BufferedImage image = new BufferedImage(width, rows * rowHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, rows * rowHeight);
        g.setColor(Color.BLACK);
        for (int i = 1; i < samples.length; i++) {
            if (i % perRow == 0) {
                continue;
            }
            int row = i / perRow;
            int base = row * rowHeight + rowHeight - 10;
            g.drawLine((i - 1) % perRow * width / perRow, base - (samples[i - 1] - min) * (rowHeight - 20) / span,
                    i % perRow * width / perRow, base - (samples[i] - min) * (rowHeight - 20) / span);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> recordData(Record record, long now) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("record_id", record.recordId);
        data.put("record_state", String.valueOf(record.state(now)));
        data.put("reply_content", record.replyContent);
        data.put("reply_time", record.replyTime);
        return data;
    }

    private StandInServer.Res answer(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data == null ? "" : data);
        body.put("mark", "");
        return StandInServer.Res.json(body, server.gson);
    }
}

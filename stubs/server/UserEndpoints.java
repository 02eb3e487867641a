package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the app's server: the user centre: profile changes, classes and joining
 * one (data/classes.json), phone, parent phone and e-mail binding (the code goes to the server's outbox,
 * {@link LoginEndpoints#SMS_OUTBOX}, by phone number or address), bound parents, the password, the message centre
 * (data/messages.json), the class news and study-garden counts, level-ups, the class-message switch and the pages
 * the app asks the address of (data/urls.json), a VIP purchase follow-up request (nothing is bought), the app's
 * footprints and the pages the user centre opens (of the account's flags, level, eco points, code, messages, class
 * news and VIP state, else of fixed text, data/start.json "user_pages").
 */
final class UserEndpoints {
    private static final Random RANDOM = new Random();

    private UserEndpoints() {
    }

    static void register(Routes routes, Store store) {
        Map<String, String> codes = new HashMap<>();
        // Avatar, birthday (seconds; the profile holds it as the app reads it), sex (sent as man/woman; the profile holds the label the app shows)
        routes.add("/student/user/updateuserinfo", ex -> {
            JsonObject account = ex.user();
            if (ex.param("logo") != null) {
                account.addProperty("avatar", ex.param("logo"));
            }
            if (ex.param("dob") != null) {
                SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日");
                day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                account.addProperty("birthday", day.format(new Date(Long.parseLong(ex.param("dob")) * 1000)));
            }
            if (ex.param("gender") != null) {
                account.addProperty("sex", "woman".equals(ex.param("gender")) ? "女" : "男");
            }
            return Reply.ok(new JsonObject());
        });
        // The account's class and its applications; a class found by its number; applying to it
        routes.add("/student/class/getclasslist", ex -> {
            JsonObject account = ex.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : store.object("classes").getAsJsonArray("teachers")) {
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("classInfo")) {
                    JsonObject cls = c.getAsJsonObject();
                    String id = cls.get("classId").getAsString();
                    // "0" the class the student is in; "1" an application the teacher hasn't answered
                    String status = id.equals(account.get("class_id").getAsString()) ? "0"
                            : applications(account).has(id) ? "1" : null;
                    if (status != null) {
                        JsonObject row = cls.deepCopy();
                        row.addProperty("status", status);
                        list.add(row);
                    }
                }
            }
            return Reply.ok(list);
        });
        routes.add("/student/class/searchclass", ex -> {
            ex.user();
            for (JsonElement e : store.object("classes").getAsJsonArray("teachers")) {
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("classInfo")) {
                    if (c.getAsJsonObject().get("classId").getAsString().equals(ex.param("class_id"))) {
                        JsonObject teacher = e.getAsJsonObject().deepCopy();
                        teacher.add("classId", c.getAsJsonObject().get("classId"));
                        teacher.add("className", c.getAsJsonObject().get("className"));
                        return Reply.ok(teacher);
                    }
                }
            }
            return Reply.fail(1, "没有找到这个班级");
        });
        routes.add("/student/class/applyclass", ex -> {
            JsonObject account = ex.user();
            if (ex.param("class_id", "").equals(account.get("class_id").getAsString())) {
                return Reply.fail(1, "你已经在这个班级里了");
            }
            applications(account).addProperty(ex.param("class_id", ""), ex.param("tea_uid", ""));
            return Reply.ok(new JsonObject());
        });
        // Binding codes: type 1 the phone, 2 a parent's phone, 3 the e-mail; the code goes to the outbox. A phone that is
        // another account's: 23006, unless flag says to move it (verify then takes it from that account)
        routes.add("/student/user/binding", ex -> {
            JsonObject account = ex.user();
            String context = ex.param("context", "");
            if (context.isEmpty()) {
                return Reply.fail(1, "请输入手机号或邮箱");
            }
            JsonObject holder = "1".equals(ex.param("type")) ? AccountEndpoints.find(store, "userPhone", context) : null;
            if (holder != null && holder != account && ex.param("flag") == null) {
                return Reply.fail(23006, "该手机号已绑定其他学生账号");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            codes.put(ex.param("type") + "/" + context, code);
            LoginEndpoints.SMS_OUTBOX.put(context, code);
            return Reply.ok(new JsonObject());
        });
        routes.add("/student/user/verify", ex -> {
            JsonObject account = ex.user();
            String type = ex.param("type", "");
            String context = ex.param("context", "");
            // method 1: the code is the carrier's one-key token for that number
            if ("1".equals(ex.param("method")) ? !context.equals(cc.lkme.linkaccount.LinkAccount.numberOf(ex.param("code")))
                    : !ex.param("code", "").equals(codes.get(type + "/" + context))) {
                return Reply.fail(1, "验证码错误");
            }
            codes.remove(type + "/" + context);
            if ("1".equals(type)) {
                JsonObject holder = AccountEndpoints.find(store, "userPhone", context);
                if (holder != null) {
                    holder.addProperty("userPhone", "");
                }
                account.addProperty("userPhone", context);
            } else if ("2".equals(type)) {
                account.addProperty("parentPhone", context);
                JsonObject parent = new JsonObject();
                parent.addProperty("pid", "p" + context);
                parent.addProperty("parent_name", "家长");
                parent.addProperty("parent_type", "1");
                parent.addProperty("phoneNum", context);
                parents(account).add(parent);
            } else {
                account.addProperty("userEmail", context);
            }
            return Reply.ok(new JsonObject());
        });
        routes.add("/student/user/unbind", ex -> {
            ex.user().addProperty("userEmail", "");
            return Reply.ok(new JsonObject());
        });
        routes.add("/student/User/getBindList", ex -> Reply.ok(parents(ex.user())));
        // unbinds the parents named (pids: a JSON list) and answers the parents left
        routes.add("/student/User/BatchUnBind", ex -> {
            JsonObject account = ex.user();
            JsonArray pids = JsonParser.parseString(ex.param("pids", "[]")).getAsJsonArray();
            JsonArray left = new JsonArray();
            for (JsonElement parent : parents(account)) {
                if (!pids.contains(parent.getAsJsonObject().get("pid"))) {
                    left.add(parent);
                }
            }
            account.add("parents", left);
            account.addProperty("parentPhone", left.size() == 0 ? ""
                    : left.get(0).getAsJsonObject().get("phoneNum").getAsString());
            return Reply.ok(left);
        });
        // The old password's MD5 (or, for the forced change, the session's token) and the new one's
        routes.add("/student/user/uppwd", ex -> {
            JsonObject account = ex.user();
            String old = ex.param("oldPass", "");
            if (!old.equals(AccountEndpoints.passwordMd5(account)) && !old.equals(ex.param("token"))) {
                return Reply.fail(1, "原密码错误");
            }
            account.remove("password");
            account.addProperty("password_md5", ex.param("newPass", ""));
            // the account and a session for it, which the forced change takes up
            JsonObject data = new JsonObject();
            data.addProperty("uid", account.get("uid").getAsString());
            data.addProperty("token", store.newToken(account));
            return Reply.ok(data);
        });
        // The account's messages since the time asked for, counted by kind
        routes.add("/student/message/getMsgCenterList", ex -> Reply.ok(messages(store, ex)));
        routes.add("/student/message/getBasicMsgCenterList", ex -> Reply.ok(messages(store, ex)));
        routes.add("/student/message/getclassnewdynamicnum", ex -> {
            JsonObject account = ex.user();
            long since = Long.parseLong(ex.param("lasttime", "0").isEmpty() ? "0" : ex.param("lasttime", "0"));
            // the class's news and its study-garden posts since then
            int[] counts = new int[2];
            String[] kinds = {"class_news", "garden_posts"};
            for (int k = 0; k < kinds.length; k++) {
                for (JsonElement e : ofClass(store, account, kinds[k])) {
                    if (e.getAsJsonObject().get("time").getAsLong() > since) {
                        counts[k]++;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("newsNum", String.valueOf(counts[0]));
            data.addProperty("study_garden", counts[1]);
            return Reply.ok(data);
        });
        // A level-up since the account last asked
        routes.add("/student/user/levelconf", ex -> {
            JsonObject account = ex.user();
            String level = AccountEndpoints.profile(store, account).get("level").getAsString();
            String seen = account.has("level_seen") ? account.get("level_seen").getAsString() : level;
            account.addProperty("level_seen", level);
            JsonObject data = new JsonObject();
            data.addProperty("isRiseLevel", !seen.equals(level));
            data.addProperty("riseLevel", level);
            data.add("leveConfig", store.object("urls").get("level_config"));
            return Reply.ok(data);
        });
        // A purchase follow-up (no purchase): the code goes to the phone's outbox; with it the request is kept
        routes.add("/student/crm/sendcode", ex -> {
            ex.user();
            String tel = ex.param("tel", "");
            if (!tel.matches("1\\d{10}")) {
                return Reply.fail(1, "请输入正确的手机号");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            codes.put("crm/" + tel, code);
            LoginEndpoints.SMS_OUTBOX.put(tel, code);
            return Reply.ok(new JsonObject());
        });
        routes.add("/student/crm/addpayfollow", ex -> {
            JsonObject account = ex.user();
            String tel = ex.param("tel", "");
            if (!ex.param("code", "").equals(codes.get("crm/" + tel))) {
                return Reply.fail(1, "验证码错误");
            }
            codes.remove("crm/" + tel);
            account.addProperty("pay_follow", tel);
            return Reply.ok(new JsonObject());
        });
        // Footprints (track: the rows as a JSON list, AES/ECB with the app's key, Base64) are kept for the account
        routes.add("/student/user/footrecord", ex -> {
            JsonObject account = ex.user();
            JsonArray rows;
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8), "AES"));
                byte[] track = cipher.doFinal(Base64.getMimeDecoder().decode(ex.param("track", "")));
                rows = JsonParser.parseString(new String(track, StandardCharsets.UTF_8)).getAsJsonArray();
            } catch (GeneralSecurityException | RuntimeException e) {
                return Reply.fail(1, "足迹数据无法读取");
            }
            if (!account.has("footprints")) {
                account.add("footprints", new JsonArray());
            }
            account.getAsJsonArray("footprints").addAll(rows);
            JsonObject data = new JsonObject();
            data.addProperty("msg", "success");
            data.addProperty("num", rows.size());
            return Reply.ok(data);
        });
        // the pages the user centre opens. Of fixed text: what a flag is, help, eye care, complaints, cancelling the
        // account, the audio check (data/start.json "user_pages")
        for (String path : store.object("start").getAsJsonObject("user_pages").keySet()) {
            routes.add(path, ex -> StartEndpoints.fixedPage(store, "user_pages", path));
        }
        // The account's flags (the profile's), with what a flag is
        routes.add("/student/user/flagdetail", ex -> {
            JsonObject profile = AccountEndpoints.profile(store, ex.user());
            return StartEndpoints.page("我的彩旗", "<p>本月彩旗：" + profile.get("month_flag").getAsString()
                    + "</p><p>本学期彩旗：" + profile.get("term_flag").getAsString() + "</p>"
                    + StartEndpoints.link("user_what_flag", "什么是彩旗", "https://m.learning.example/student/user/whatflag"));
        });
        // The account's level and experience (the profile's), with the levels
        routes.add("/student/user/expdetail", ex -> {
            JsonObject profile = AccountEndpoints.profile(store, ex.user());
            return StartEndpoints.page("我的经验", "<p>等级：Lv" + profile.get("level").getAsString() + "</p><p>经验："
                    + profile.get("get_experience").getAsString() + "</p>"
                    + StartEndpoints.link("user_center_level", "等级说明", "https://m.learning.example/student/user/level"));
        });
        // the levels (levelconf's) by the experience each starts at, the account's marked
        routes.add("/student/user/level", ex -> {
            JsonObject profile = AccountEndpoints.profile(store, ex.user());
            StringBuilder levels = new StringBuilder("<ol>");
            for (JsonElement e : store.object("urls").getAsJsonArray("level_config")) {
                JsonObject level = e.getAsJsonObject();
                levels.append("<li>Lv").append(level.get("grade").getAsString()).append("：经验 ")
                        .append(level.get("start").getAsString()).append("-").append(level.get("end").getAsString())
                        .append(level.get("grade").equals(profile.get("level"))
                                ? "（你的等级，经验 " + profile.get("get_experience").getAsString() + "）" : "")
                        .append("</li>");
            }
            return StartEndpoints.page("等级说明", levels.append("</ol>").toString());
        });
        // the account's code for its parents to scan, with the parents' app
        routes.add("/student/user/qrcode", ex -> {
            JsonObject account = ex.user();
            return StartEndpoints.page("我的二维码", "<p>" + account.get("nicename").getAsString() + "</p><p id=\"code\">"
                    + account.get("uid").getAsString() + "</p>"
                    + StartEndpoints.link("download_parent_app_page", "下载家长端", "https://m.learning.example/student/help/guidedown"));
        });
        // A kind's page in the message box: the account's messages of that kind
        routes.add("/student/message/list", ex -> {
            JsonObject account = ex.user();
            JsonObject kind = CollegeEndpoints.find(store.object("messages").getAsJsonArray("kinds"), "type", ex.param("type", ""));
            return kind == null ? Reply.fail(1, "没有这类消息")
                    : titles(kind.get("title").getAsString(), messagesOf(store, account, kind.get("type").getAsString()));
        });
        // the class news the count counts (the basic users' page alike) and the class's study garden
        routes.add("/student/message/getclassdynamic", ex -> titles("班级动态", ofClass(store, ex.user(), "class_news")));
        routes.add("/student/message/getbasicclassdynamic", ex -> titles("班级动态", ofClass(store, ex.user(), "class_news")));
        routes.add("/student/circle/index", ex -> titles("学习园地", ofClass(store, ex.user(), "garden_posts")));
        // the eco-points row: the account's eco points (the profile's), this term's and all of them
        routes.add("/student/expand/index", ex -> {
            JsonObject profile = AccountEndpoints.profile(store, ex.user());
            return StartEndpoints.page("环保值", "<p>本学期环保值：" + profile.get("environment_term").getAsString()
                    + "</p><p>累计环保值：" + profile.get("environment_all").getAsString() + "</p>");
        });
        // The VIP centre: the account's VIP state (a VIP or trial whose time has not run out)
        routes.add("/student/Crm/getUserMeal", ex -> {
            JsonObject vip = ex.user().getAsJsonObject("vipPower");
            String type = vip.get("vip_type").getAsString();
            long until = vip.getAsJsonObject("power").get("vip_power_comm").getAsLong();
            boolean member = ("is_vip".equals(type) || "is_try".equals(type)) && until > System.currentTimeMillis() / 1000;
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return StartEndpoints.page("会员中心", "<p id=\"vip\">" + (member ? "会员有效期至" + day.format(new Date(until * 1000))
                    : "未开通会员") + "</p><p>留下手机号，我们会与你联系开通事宜。</p>");
        });
        // The class-message switch
        routes.add("/student/user/msgswitch", ex -> {
            ex.user().addProperty("msg_switch", ex.intParam("status", 0));
            return Reply.ok(new JsonObject());
        });
    }

    /** The account's messages of this kind: the message box counts those since it last looked, their page lists them. */
    private static JsonArray messagesOf(Store store, JsonObject account, String type) {
        JsonArray mine = new JsonArray();
        for (JsonElement m : store.object("messages").getAsJsonArray("messages")) {
            JsonObject message = m.getAsJsonObject();
            if (message.get("uid").getAsString().equals(account.get("uid").getAsString())
                    && message.get("type").getAsString().equals(type)) {
                mine.add(message);
            }
        }
        return mine;
    }

    /** The items of the account's class in messages.json's list of this kind (class news, study-garden posts). */
    private static JsonArray ofClass(Store store, JsonObject account, String kind) {
        JsonArray items = new JsonArray();
        for (JsonElement e : store.object("messages").getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("class_id").getAsString().equals(account.get("class_id").getAsString())) {
                items.add(e);
            }
        }
        return items;
    }

    /** A page of these items' titles. */
    private static Reply titles(String title, JsonArray items) throws Exception {
        StringBuilder list = new StringBuilder("<ul>");
        for (JsonElement e : items) {
            list.append("<li>").append(e.getAsJsonObject().get("title").getAsString()).append("</li>");
        }
        return StartEndpoints.page(title, list.append("</ul>").toString());
    }

    private static JsonObject applications(JsonObject account) {
        if (!account.has("class_applications")) {
            account.add("class_applications", new JsonObject());
        }
        return account.getAsJsonObject("class_applications");
    }

    private static JsonArray parents(JsonObject account) {
        if (!account.has("parents")) {
            account.add("parents", new JsonArray());
        }
        return account.getAsJsonArray("parents");
    }

    private static JsonArray messages(Store store, Exchange ex) throws Routes.LoggedOut {
        JsonObject account = ex.user();
        long since = ex.param("time", "").isEmpty() ? 0 : Long.parseLong(ex.param("time"));
        JsonArray kinds = new JsonArray();
        for (JsonElement e : store.object("messages").getAsJsonArray("kinds")) {
            JsonObject kind = e.getAsJsonObject().deepCopy();
            int unread = 0;
            for (JsonElement m : messagesOf(store, account, kind.get("type").getAsString())) {
                if (m.getAsJsonObject().get("time").getAsLong() > since) {
                    unread++;
                }
            }
            kind.addProperty("num", String.valueOf(unread));
            kinds.add(kind);
        }
        return kinds;
    }
}

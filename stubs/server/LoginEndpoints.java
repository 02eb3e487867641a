package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import cc.lkme.linkaccount.LinkAccount;

/**
 * Part of the stand-in for the app's server: the login screens' other endpoints: regions and schools
 * (data/regions.json), the forgotten-password flow (a picture captcha, an SMS code that the server "sends" by writing
 * it to its outbox, {@link #SMS_OUTBOX}, and the new password), the login by a scanned ticket (data/tickets.json) and
 * the one-key login, whose token the carrier's one-key service (its stand-in, LinkAccount) ties to a number.
 */
public final class LoginEndpoints {
    /** The SMS codes the server has sent, by phone number (the phone itself is outside this machine). */
    public static final Map<String, String> SMS_OUTBOX = new HashMap<>();
    /** The digits on each captcha picture handed out, by its token (what a user reads off the picture). */
    public static final Map<String, String> CAPTCHAS = new HashMap<>();

    private static final Random RANDOM = new Random();

    private LoginEndpoints() {
    }

    static void register(Routes routes, Store store) {
        Map<String, String> captchas = CAPTCHAS;
        Map<String, String> captchaKeys = new HashMap<>();
        Map<String, String[]> sent = new HashMap<>();
        routes.add("/student/user/getarealist", ex -> Reply.ok(store.object("regions").get("provinces")));
        // the schools of a county, of the study section asked for (st_id) when one is (0: all sections)
        routes.add("/student/user/scgetschool", ex -> {
            JsonArray schools = new JsonArray();
            String section = ex.param("st_id", "0");
            for (JsonElement e : store.object("regions").getAsJsonArray("schools")) {
                JsonObject school = e.getAsJsonObject();
                if (school.get("countyId").getAsString().equals(ex.param("id"))
                        && (section.isEmpty() || section.equals("0") || school.get("st_id").getAsString().equals(section))) {
                    schools.add(school);
                }
            }
            return Reply.ok(schools);
        });
        // schools whose name holds the key, ten a page from page 1
        routes.add("/student/user/searchschool", ex -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : store.object("regions").getAsJsonArray("schools")) {
                JsonObject school = e.getAsJsonObject();
                if (!ex.param("key", "").isEmpty() && school.get("name").getAsString().contains(ex.param("key"))) {
                    JsonObject row = new JsonObject();
                    row.add("school_id", school.get("id"));
                    row.add("school_name", school.get("name"));
                    row.add("study_section", school.get("st_id"));
                    row.add("city_id", school.get("city_id"));
                    row.add("county_id", school.get("countyId"));
                    String[] zone = school.get("zone").getAsString().split("-");
                    row.addProperty("province_name", zone[0]);
                    row.addProperty("city_name", zone[1]);
                    row.addProperty("county_name", zone[2]);
                    found.add(row);
                }
            }
            return Reply.ok(ex.page(found, new String[]{"page"}, 1, new String[]{"size"}, 10));
        });
        // forgotten password: token -> captcha picture -> captcha_key -> SMS code (sid) -> new password
        routes.add("/student/user/getcaptchatoken", ex -> {
            String token = Long.toHexString(RANDOM.nextLong());
            captchas.put(token, String.valueOf(1000 + RANDOM.nextInt(9000)));
            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            return Reply.ok(data);
        });
        routes.add("/student/user/createcaptcha", ex -> {
            String code = captchas.get(ex.param("token"));
            return code == null ? Reply.fail(1, "验证码已过期") : Reply.file(captchaPicture(code), "image/png");
        });
        routes.add("/student/user/checkcaptcha", ex -> {
            String code = captchas.get(ex.param("token"));
            if (code == null || !code.equals(ex.param("captcha"))) {
                return Reply.fail(1, "图形验证码错误");
            }
            captchas.remove(ex.param("token"));
            String key = Long.toHexString(RANDOM.nextLong());
            captchaKeys.put(key, ex.param("phone"));
            JsonObject data = new JsonObject();
            data.addProperty("captcha_key", key);
            return Reply.ok(data);
        });
        routes.add("/student/user/forgetpwd", ex -> {
            String phone = ex.param("phone");
            if (phone == null || !phone.equals(captchaKeys.remove(ex.param("captcha_key")))) {
                return Reply.fail(1, "请先输入图形验证码");
            }
            if (AccountEndpoints.find(store, "userPhone", phone) == null) {
                return Reply.fail(1, "该手机号未绑定账号");
            }
            String sid = Long.toHexString(RANDOM.nextLong());
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            sent.put(sid, new String[]{phone, code});
            SMS_OUTBOX.put(phone, code);
            JsonObject data = new JsonObject();
            data.addProperty("sid", sid);
            return Reply.ok(data);
        });
        routes.add("/student/user/forgetcode", ex -> {
            String[] sms = sent.get(ex.param("sid"));
            if (sms == null || !sms[0].equals(ex.param("phone")) || !sms[1].equals(ex.param("code"))) {
                return Reply.fail(1, "验证码错误");
            }
            return Reply.ok(new JsonObject());
        });
        routes.add("/student/user/forgetverify", ex -> {
            String[] sms = sent.get(ex.param("sid"));
            if (sms == null || !sms[0].equals(ex.param("phone")) || !sms[1].equals(ex.param("code"))) {
                return Reply.fail(1, "验证码错误");
            }
            sent.remove(ex.param("sid"));
            JsonObject account = AccountEndpoints.find(store, "userPhone", sms[0]);
            account.remove("password");
            account.addProperty("password_md5", ex.param("newpass"));
            return Reply.ok(new JsonObject());
        });
        // one-key login: the carrier says whose number its token is; the account bound to that number logs in, else
        // the app is to bind it (the token comes back as syToken, for /student/user/verify with method 1)
        routes.add("/student/User/onekeylogin", ex -> {
            String phone = LinkAccount.numberOf(ex.param("accessToken"));
            if (phone == null) {
                return Reply.fail(1, "本机号码校验失败");
            }
            JsonObject account = AccountEndpoints.find(store, "userPhone", phone);
            JsonObject data = new JsonObject();
            if (account != null) {
                data.add("uid", account.get("uid"));
                data.addProperty("token", store.newToken(account));
                data.add("userType", account.get("userType"));
            }
            data.addProperty("isbinding", account != null);
            data.addProperty("phone", phone);
            data.addProperty("syToken", ex.param("accessToken"));
            return Reply.ok(data);
        });
        // 课程体验: a session of the visitors' account
        routes.add("/student/User/touristlogin", ex -> AccountEndpoints.loggedIn(store, AccountEndpoints.find(store, "userType", "visitor")));
        // a ticket from a scanned authorisation code logs its account in once
        routes.add("/student/User/loginscan", ex -> {
            JsonObject tickets = store.object("tickets");
            JsonElement ticket = tickets.remove(ex.param("ticket", ""));
            if (ticket == null || !ticket.getAsJsonObject().get("sysCode").getAsString().equals(ex.param("sysCode"))) {
                return Reply.fail(1, "二维码已失效，请重新扫描");
            }
            JsonObject account = store.accountOfUid(ticket.getAsJsonObject().get("uid").getAsString());
            JsonObject data = new JsonObject();
            data.add("uid", account.get("uid"));
            data.add("uname", account.get("username"));
            data.addProperty("token", store.newToken(account));
            data.add("userType", account.get("userType"));
            int first = ticket.getAsJsonObject().get("isFirstLogin").getAsInt();
            data.addProperty("isFirstLogin", first);
            if (first == 1) {
                data.add("password", account.get("password"));
            }
            return Reply.ok(data);
        });
    }

    /** The captcha's digits on a plain picture. */
    private static byte[] captchaPicture(String code) throws Exception {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 22, 34);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

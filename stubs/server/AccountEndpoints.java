package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Part of the stand-in for the app's server: accounts, login and the data every screen starts from (the user's
 * profile, the app config). Accounts are in data/accounts.json, with their passwords in plain text (the app sends
 * their MD5).
 */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(Routes routes, Store store) {
        // Account (phone, e-mail or digits) and the password's MD5
        routes.add("/student/User/login", ex -> {
            JsonObject account = find(store, "username", ex.param("username"));
            if (account == null || !passwordMd5(account).equals(ex.param("password"))) {
                return Reply.fail(1, "账号或密码错误");
            }
            return loggedIn(store, account);
        });
        // Real name, school and the password's MD5; several students of that name: 10001 with the list
        routes.add("/student/User/loginschool", ex -> {
            JsonArray same = new JsonArray();
            for (JsonElement e : store.array("accounts")) {
                JsonObject account = e.getAsJsonObject();
                if (account.get("nicename").getAsString().equals(ex.param("nicename"))
                        && account.get("school_id").getAsString().equals(ex.param("schoolId"))
                        && passwordMd5(account).equals(ex.param("pwd"))) {
                    same.add(account);
                }
            }
            if (same.size() == 0) {
                return Reply.fail(1, "姓名、学校或密码错误");
            }
            if (same.size() == 1) {
                return loggedIn(store, same.get(0).getAsJsonObject());
            }
            JsonArray overname = new JsonArray();
            for (JsonElement e : same) {
                JsonObject row = new JsonObject();
                row.add("uid", e.getAsJsonObject().get("uid"));
                row.add("username", e.getAsJsonObject().get("username"));
                row.add("classname", e.getAsJsonObject().get("classes"));
                row.add("headerUrl", e.getAsJsonObject().get("avatar"));
                overname.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", 10001);
            data.addProperty("error_msg", "有重名的学生，请选择你的账号");
            data.add("overname", overname);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 1);
            reply.add("data", data);
            return Reply.json(reply.toString());
        });
        // the user's profile (UserInfoEntity), from the account's own fields
        routes.add("/student/user/getuserinfoall", ex -> Reply.ok(profile(store, ex.user())));
        // the app config (a list of one ConfigEntity)
        routes.add("/student/Hw/apiconf", ex -> {
            JsonArray list = new JsonArray();
            list.add(store.object("config"));
            return Reply.ok(list);
        });
        LoginEndpoints.register(routes, store);
        routes.add("/student/User/logout", ex -> {
            ex.user();
            store.dropToken(ex.param("token"));
            return Reply.ok(new JsonObject());
        });
    }

    static Reply loggedIn(Store store, JsonObject account) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", account.get("uid").getAsString());
        data.addProperty("token", store.newToken(account));
        data.add("userType", account.get("userType"));
        data.add("show_race", account.get("show_race"));
        return Reply.ok(data);
    }

    /**
     * The profile the app reads: the account less its password, with its level and nextLevel ("experience/the experience
     * the next level starts at") from its experience by the level table (data/urls.json "level_config", which the level
     * page shows), its eco points (eco_all, all of them; eco_term, those of this term; the row that shows them only for
     * an account that has them), which are not its e-beans (ebean).
     */
    static JsonObject profile(Store store, JsonObject account) {
        JsonObject profile = account.deepCopy();
        profile.remove("password");
        profile.remove("password_md5");
        int experience = account.get("experience").getAsInt();
        JsonObject level = null;
        for (JsonElement e : store.object("urls").getAsJsonArray("level_config")) {
            if (level == null || e.getAsJsonObject().get("start").getAsInt() <= experience) {
                level = e.getAsJsonObject();
            }
        }
        profile.add("level", level.get("grade"));
        profile.addProperty("nextLevel", experience + "/" + level.get("end").getAsString());
        profile.addProperty("get_experience", String.valueOf(experience));
        profile.addProperty("show_environment", String.valueOf(account.has("eco_all")));
        profile.addProperty("environment_term", account.has("eco_term") ? account.get("eco_term").getAsString() : "0");
        profile.addProperty("environment_all", account.has("eco_all") ? account.get("eco_all").getAsString() : "0");
        profile.addProperty("system_time", System.currentTimeMillis() / 1000);
        return profile;
    }

    /** The MD5 of the account's password (a reset stores only the MD5 the app sends). */
    static String passwordMd5(JsonObject account) throws Exception {
        return account.has("password_md5") ? account.get("password_md5").getAsString()
                : md5(account.get("password").getAsString());
    }

    static JsonObject find(Store store, String field, String value) {
        for (JsonElement e : store.array("accounts")) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}

package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Part of the stand-in for the app's server: what the start and the main screen ask for: the privacy
 * policy's version, banners by biz (the splash ad, the home banners), whether the race is shown, the update check,
 * the device upload and the popups of the main screen, the race platform's token, engine config and home, the policy
 * pages (with the privacy screen's and the share kit's) and the login help page. Data: data/start.json, data/race.json.
 */
final class StartEndpoints {
    private StartEndpoints() {
    }

    static void register(Routes routes, Store store) {
        routes.add("/student/user/privacy", ex -> Reply.ok(store.object("start").get("privacy")));
        // the policy pages (privacy, terms of use, children's privacy, the privacy screen's pages, the share kit's
        // policy) and the login help page: plain pages of their title and text
        for (String path : store.object("start").getAsJsonObject("policies").keySet()) {
            routes.add(path, ex -> fixedPage(store, "policies", path));
        }
        // the banners of the biz asked for: the splash's kinds ("keyed" in the data) come as an object by biz, the
        // home's as the plain list
        routes.add("/comm/index/getbanner", ex -> {
            JsonObject start = store.object("start");
            String biz = ex.param("biz", "");
            JsonElement banners = start.getAsJsonObject("banners").get(biz);
            if (banners == null) {
                banners = new JsonArray();
            }
            if (!start.getAsJsonArray("keyed").contains(new JsonPrimitive(biz))) {
                return Reply.ok(banners);
            }
            JsonObject data = new JsonObject();
            data.add(biz, banners);
            return Reply.ok(data);
        });
        routes.add("/student/race/hasshow", ex -> {
            JsonObject account = ex.account();
            JsonObject data = new JsonObject();
            data.addProperty("is_show", account != null && account.get("show_race").getAsBoolean());
            return Reply.ok(data);
        });
        // the race platform: the race's own token for an account the race is shown to (its login's token and uid), with
        // the race home's link; data/race.json
        routes.add("/pc/user/getTokenByEk", ex -> {
            JsonObject account = store.accountOfToken(ex.param("ek_token"));
            if (account == null || !account.get("uid").getAsString().equals(ex.param("ek_uid"))) {
                return Reply.fail(10000, "登录已失效，请重新登录");
            }
            JsonObject race = store.object("race");
            if (!account.get("show_race").getAsBoolean()) {
                return Reply.fail(2, race.get("refused").getAsString());
            }
            JsonObject data = new JsonObject();
            data.add("uid", account.get("uid"));
            data.addProperty("token", store.newToken(account));
            data.addProperty("token_time", String.valueOf(System.currentTimeMillis() / 1000
                    + race.get("token_hours").getAsLong() * 3600));
            data.add("v", race.get("v"));
            data.add("link", race.get("link"));
            return Reply.ok(data);
        });
        // the race home (race.json "link"), for a race token: the race's name and its rounds, each started through the app
        routes.add("/race/home", ex -> {
            ex.user();
            JsonObject race = store.object("race");
            StringBuilder rounds = new StringBuilder("<ol>");
            for (JsonElement e : race.getAsJsonArray("rounds")) {
                JsonObject round = e.getAsJsonObject();
                rounds.append("<li><button onclick=\"jscomm.handleLocalEvent('sdkStartRace','{&quot;url&quot;:&quot;")
                        .append(round.get("url").getAsString()).append("&quot;,&quot;id&quot;:&quot;").append(round.get("id").getAsString())
                        .append("&quot;}')\">").append(round.get("title").getAsString()).append("</button></li>");
            }
            return page(race.get("name").getAsString(), rounds.append("</ol>").toString());
        });
        // a race round (its address in race.json names it): a plain page of the round's name
        routes.add("/race/round", ex -> {
            ex.user();
            JsonObject round = CollegeEndpoints.find(store.object("race").getAsJsonArray("rounds"), "id", ex.param("round"));
            return round == null ? Reply.notFound(ex.path) : page(round.get("title").getAsString(), "");
        });
        // the race's speech engine config, for a race token
        routes.add("/comm/getsdkconf", ex -> {
            ex.user();
            return Reply.ok(store.object("race").get("config"));
        });
        // the newest version of the channel asked for
        routes.add("/comm/index/checkupdate", ex -> {
            JsonObject versions = store.object("start").getAsJsonObject("versions");
            JsonElement version = versions.get(ex.param("channel", "app_main"));
            return version == null ? Reply.fail(1, "没有这个渠道") : Reply.ok(version);
        });
        // the device the account uses, kept on the account
        routes.add("/student/User/updatedevice", ex -> {
            JsonObject account = ex.user();
            JsonObject device = new JsonObject();
            for (String key : new String[]{"osv", "driverCode", "driverType", "deviceToken", "v"}) {
                if (ex.param(key) != null) {
                    device.addProperty(key, ex.param(key));
                }
            }
            account.add("device", device);
            return Reply.ok(new JsonObject());
        });
        // the popups of the kinds asked for (biz: a JSON list; with none asked for, every kind) that apply to the account
        routes.add("/student/Pop/get", ex -> {
            JsonObject account = ex.user();
            JsonArray asked = ex.param("biz") == null ? null : JsonParser.parseString(ex.param("biz")).getAsJsonArray();
            JsonArray popups = new JsonArray();
            for (JsonElement e : store.object("start").getAsJsonArray("popups")) {
                JsonObject popup = e.getAsJsonObject();
                String biz = popup.get("biz").getAsString();
                boolean applies = !"biz_bindparent".equals(biz) || account.get("parentPhone").getAsString().isEmpty();
                if ((asked == null || asked.contains(popup.get("biz"))) && applies) {
                    popups.add(popup);
                }
            }
            return Reply.ok(popups);
        });
    }

    /** A page of fixed text in start.json's group: its title and text, and its link if it has one. */
    static Reply fixedPage(Store store, String group, String path) throws Exception {
        JsonObject page = store.object("start").getAsJsonObject(group).getAsJsonObject(path);
        JsonObject link = page.getAsJsonObject("link");
        return page(page.get("title").getAsString(), "<p>" + page.get("text").getAsString() + "</p>" + (link == null ? ""
                : link(link.get("event").getAsString(), link.get("label").getAsString(), link.get("url").getAsString())));
    }

    /** A plain page of its title and body. */
    static Reply page(String title, String body) throws Exception {
        return Reply.file(("<html><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes("UTF-8"),
                "text/html; charset=utf-8");
    }

    /** A button that hands the app's web screen the event that opens the page at this address. */
    static String link(String event, String label, String url) {
        return "<button onclick=\"jscomm.handleLocalEvent('" + event + "','{&quot;url&quot;:&quot;" + url
                + "&quot;}')\">" + label + "</button>";
    }
}

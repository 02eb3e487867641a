/*
 * Wraps ZhugeSDK for the app's event tracking: it initialises the SDK, builds JSON property
 * objects and sends events, flushing immediately when AppConfig.debug is set. A static cache maps
 * event names to property maps registered earlier. Events listed in syncReadingEvents or
 * dubbingEvents share one entry, stored under the first name in their list, so props cached for
 * any member of a group are reused by every event in that group. trackEntityEvent and
 * cacheEntityProps take a JSON-encoded ZhugeEntity and branch on its type field. The teacher-side
 * methods assemble a nested event object carrying an app key from getTeacherDataUrl, the school
 * stage and the VIP type.
 */
package app.analytics.speech;

import android.text.TextUtils;

import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.event.entity.ZhugeEntity;
import com.zhuge.analysis.stat.ZhugeSDK;

import androidx.core.app.NotificationManagerCompat;

import app.keys.ResourceKeys;
import app.base.ChannelChecks;
import app.main.common.config.AppConfig;
import app.json.JsonUtils;
import app.util2.AppContextHolder;
import app.util2.StringUtils2;

import stats.sdk.core.config.InitOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhugeEventTracker {

    /**
     * The first entry is the group key: cacheEventProps stores props for any listed event under
     * syncReadingEvents[0], and getEventProps falls back to that key.
     */
    public static String[] syncReadingEvents = {
            "student_lanvifen_spoken_aync",
            "student_syncReading_singleSentenceRead",
            "student_syncReadingAnswer_vipCorrectError",
            "student_syncReadingAnswer_nonVipCorrectError",
            "student_syncReadingAnswer_vipSingleRepeatableRead",
            "student_syncReadingAnswer_nonVipSingleRepeatableRead",
            "student_syncReadingAnswer_finishBtn",
            "student_syncReadingSingleSentence_finishBtn",
            "student_syncReadingResult_doAgain",
            "student_syncReadingResult_nextPiece",
            "student_syncReadingResult_shareChannel"
    };
    /**
     * Same grouping rule as above, with dubbingEvents[0] as the shared key.
     */
    public static String[] dubbingEvents = {
            "student_lanvifen_video",
            "student_dubbingPreview_videoPlayTimes",
            "student_dubbingPreview_goToDubbing",
            "student_dubbingPost_postDubbing",
            "student_dubbingPost_vipSingleRepeatDubbing",
            "student_dubbingPostQuitPopup_confirm",
            "student_noVipDubbingResult_viewScore",
            "student_noVipDubbingResult_loadToUpadataVip",
            "student_dubbingHistory_like"};
    /**
     * Raw map from an event name or group key to a HashMap of string props. getEventProps hands
     * out these stored maps themselves, so a caller's change, such as the deviceType added in
     * trackEvent, stays in the cache.
     */
    public static HashMap eventPropsCache = new HashMap();
    public static String emptyText = "";

    /**
     * Lookup order is the exact event name, then the sync-reading group key, then the dubbing
     * group key. On a hit the cached map itself is returned; on a miss the caller gets a new empty
     * map. A stored value of another type causes a ClassCastException, which is caught and also
     * yields the empty map.
     */
    public static HashMap<String, String> getEventProps(String event) {
        HashMap<String, String> props = new HashMap<>();
        try {
            if (eventPropsCache.containsKey(event)) {
                props = (HashMap<String, String>) eventPropsCache.get(event);

                return props;
            }

            for (int i = 0; i < syncReadingEvents.length; i++) {
                if (syncReadingEvents[i].equals(event)) {
                    // Only the group key is checked here, since the exact-name lookup above has
                    // already missed.
                    if (eventPropsCache.containsKey(syncReadingEvents[0])) {
                        props = (HashMap<String, String>) eventPropsCache.get(syncReadingEvents[0]);

                        return props;
                    }
                }
            }

            for (int i = 0; i < dubbingEvents.length; i++) {
                if (dubbingEvents[i].equals(event)) {
                    if (eventPropsCache.containsKey(dubbingEvents[0])) {
                        props = (HashMap<String, String>) eventPropsCache.get(dubbingEvents[0]);

                        return props;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every hit returns early, so props here is always the fresh map created at the top;
        // clearing it leaves it empty.
        props.clear();

        return props;
    }

    /**
     * propIds and props are paired by index. If props is shorter than propIds, the extra ids throw
     * an index error that is caught per entry, so those ids are skipped; extra props are ignored.
     */
    public static void registerEventProps(String event, String[] propIds, String[] props) {
        if (eventPropsCache == null) {
            eventPropsCache = new HashMap<String, HashMap<String, String>>();
        }

        HashMap propHashMap = new HashMap();
        for (int i = 0; i < propIds.length; i++) {
            try {
                propHashMap.put(propIds[i], props[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // cacheEventProps stores the map under the group key when the event belongs to a group.
        // The following put also stores the same map under the event's own name, where the exact
        // lookup in getEventProps finds it first.
        cacheEventProps(event, propHashMap);
        eventPropsCache.put(event, propHashMap);
    }

    /**
     * Sends a student_click_do event through trackFilteredEvent; a null keys or values array sends
     * nothing.
     */
    public static void trackClick(String[] keys, String[] values) {
        if (keys != null && values != null) {
            ZhugeEventTracker.trackFilteredEvent("student_click_do", keys, values);
        }
    }

    public static boolean isDebugMode() {
        return AppConfig.debug;
    }

    /**
     * The debug flag picks which key part is used; getStudentDataUrl and getProjectKey's caller
     * getTeacherDataUrl concatenate these parts into the SDK keys.
     */
    public static String getAppKey() {
        return isDebugMode() ? "DEBUG_APP_KEY_PART" : "RELEASE_APP_KEY_PART";
    }

    public static String getProjectKey() {
        return isDebugMode() ? "DEBUG_PROJECT_KEY_PART" : "RELEASE_PROJECT_KEY_PART";
    }

    /**
     * Reads the current value of the VIP LiveData. With no value, or a type outside the four
     * handled cases, the default non-VIP label is returned.
     */
    public static String getVipTypeName() {

        String vipTypeName = "非vip";
        CommonVIPPowerEntity cachedCommonVIPPowerEntity = VipDataManager.getInstance().getLiveData().getValue();

        if (cachedCommonVIPPowerEntity == null)
            return vipTypeName;

        switch (cachedCommonVIPPowerEntity.type) {
            case mExperienceVIP:
                vipTypeName = "体验vip";
                break;
            case mCommonVIP:
                vipTypeName = "vip";
                break;
            case mCloudVIP:
                vipTypeName = "云vip";
                break;
            case mCloudNonVIP:
                vipTypeName = "云非vip";
                break;
        }

        return vipTypeName;
    }


    /**
     * 学生端
     */
    public static String getStudentDataUrl() {
        // Concatenates the device id, the app key part and a resource key; the result is the key
        // given to InitOptions in initZhuge.
        String dsOrRs = ResourceKeys.getDsOrRsKey();

        return AppConfig.deviceId + getAppKey() + dsOrRs;
    }

    /***
     * 教师端
     */
    public static String getTeacherDataUrl() {
        // Same concatenation for the teacher side, using AppConfig.teacherKeyPrefix and the
        // project key part; the result becomes the ak field of teacher events.
        String drOrRt = ResourceKeys.getDtOrRtKey();

        return AppConfig.teacherKeyPrefix + getProjectKey() + drOrRt;
    }

    /**
     * Runs only when the user manager reports a normal user. It identifies that uid to the SDK
     * with a single isPush property read from the system notification setting. If the put fails,
     * identify is still called with an empty object.
     */
    public static void uploadPushState() {
        if (UserInfoManager.getInstance().isNormal()) {
            String userId = UserInfoManager.getInstance().getUid();
            JSONObject pushObj = new JSONObject();
            try {
                pushObj.put("isPush", NotificationManagerCompat.from(AppContextHolder.getContext()).areNotificationsEnabled());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ZhugeSDK.getInstance().identify(AppContextHolder.getContext(), userId, pushObj);
        }
    }

    /**
     * The upload URL is set first, and then the SDK is initialised with the student key and the
     * current build flavour as the channel. The deviceType super property and utm_term are set
     * only after init.
     */
    public static void initZhuge() {


        ZhugeSDK.getInstance().setUploadURL("https://analytics.example/APIPOOL/", "https://analytics.example/APIPOOL");

        String channel = ChannelChecks.currentFlavor();

        InitOptions.Builder build = new InitOptions.Builder();
        build.setKey(getStudentDataUrl());
        build.setChannel(channel);
        InitOptions option = build.create();

        ZhugeSDK.getInstance().initWithParam(AppContextHolder.getContext(), option);

        try {
            JSONObject superObj = new JSONObject();
            superObj.put("deviceType", "app");
            ZhugeSDK.getInstance().setSuperProperty(superObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject prObj = new JSONObject();
            prObj.put("utm_term", "app");
            ZhugeSDK.getInstance().setUtm(prObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An event in either group is replaced by that group's first name before storing, and any
     * earlier map under that key is overwritten. An event outside both groups is stored under its
     * own name. Caching props for any member therefore replaces the props of the whole group.
     */
    public static void cacheEventProps(String event, HashMap props) {
        for (int i = 0; i < syncReadingEvents.length; i++) {
            if (syncReadingEvents[i].equals(event)) {
                event = syncReadingEvents[0];
            }
        }

        for (int i = 0; i < dubbingEvents.length; i++) {
            if (dubbingEvents[i].equals(event)) {
                event = dubbingEvents[0];
            }
        }

        eventPropsCache.put(event, props);
    }

    /**
     * Sends the cached props for the event, adding deviceType=app when absent. On a cache hit that
     * put changes the cached map; on a miss it goes into a map that is then discarded. The SDK is
     * flushed right away in debug builds.
     */
    public static void trackEvent(String event) {
        HashMap<String, String> props = getEventProps(event);

        if (!props.containsKey("deviceType")) {
            props.put("deviceType", "app");
        }

        JSONObject prObj = new JSONObject();

        try {
            Iterator<Map.Entry<String, String>> iter = props.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                prObj.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZhugeSDK.getInstance().track(AppContextHolder.getContext(), event, prObj);
        if (isDebugMode()) {
            ZhugeSDK.getInstance().flush(AppContextHolder.getContext());
        }
    }

    /**
     * Like trackEvent, but the caller's propIds/props pairs are written after the cached ones, so
     * they replace any cached value with the same key. props must be at least as long as propIds,
     * because an index error is not a JSONException and propagates.
     */
    public static void trackEventWithExtras(String event, String[] propIds, String[] props) {
        HashMap<String, String> propHashMap = getEventProps(event);

        if (!propHashMap.containsKey("deviceType")) {
            propHashMap.put("deviceType", "app");
        }

        JSONObject prObj = new JSONObject();
        try {
            Iterator<Map.Entry<String, String>> iter = propHashMap.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                prObj.put(entry.getKey(), entry.getValue());
            }

            for (int i = 0; i < propIds.length; i++) {
                prObj.put(propIds[i], props[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZhugeSDK.getInstance().track(AppContextHolder.getContext(), event, prObj);
        if (isDebugMode()) {
            ZhugeSDK.getInstance().flush(AppContextHolder.getContext());
        }
    }

    /**
     * Sends the event with no properties at all, not even deviceType.
     */
    public static void trackPlainEvent(String event) {
        ZhugeSDK.getInstance().track(AppContextHolder.getContext(), event);
        if (isDebugMode()) {
            ZhugeSDK.getInstance().flush(AppContextHolder.getContext());
        }
    }

    /**
     * Sends a single property, propId, set to the string 1. The track call sits inside the try, so
     * if put throws nothing is sent, but the debug flush still runs.
     */
    public static void trackFlagEvent(String event, String propId) {
        JSONObject prObj = new JSONObject();
        try {
            prObj.put(propId, "1");

            ZhugeSDK.getInstance().track(AppContextHolder.getContext(), event, prObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isDebugMode()) {
            ZhugeSDK.getInstance().flush(AppContextHolder.getContext());
        }
    }

    /**
     * Builds props only from the caller's arrays, ignoring the cache, and adds deviceType=app
     * unless the caller supplied it. For example, keys {a, b} with values {省名, x} produce {b: x,
     * deviceType: app}.
     */
    public static void trackFilteredEvent(String event, String[] propIds, String[] props) {
        JSONObject prObj = new JSONObject();
        try {
            for (int i = 0; i < propIds.length; i++) {
                // 跳过省名、市名占位值
                if (!"省名".equals(props[i]) && !"市名".equals(props[i])) {
                    prObj.put(propIds[i], props[i]);
                }
            }

            if (!prObj.has("deviceType")) {
                prObj.put("deviceType", "app");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ZhugeSDK.getInstance().track(AppContextHolder.getContext(), event, prObj);
        if (isDebugMode()) {
            ZhugeSDK.getInstance().flush(AppContextHolder.getContext());
        }
    }

    /**
     * Parses the JSON string into a ZhugeEntity; empty input or an empty type sends nothing.
     * Student events merge the cached props for the event with the entity's maps, and the maps win
     * on equal keys; without maps the event is sent bare. Teacher entities are passed to
     * trackTeacherEvent as the raw string. Unlike most track methods here, this one does no debug
     * flush.
     */
    public static void trackEntityEvent(String entityString) {

        if (TextUtils.isEmpty(entityString)) {
            return;
        }

        ZhugeEntity entity = JsonUtils.fromJson(entityString, ZhugeEntity.class);

        String event = entity.event;

        if (entity.type == null || StringUtils2.isEmpty(entity.type)) {
            return;
        }
        if ("student".equals(entity.type)) {
            JSONObject prObj = new JSONObject();
            if (entity.maps != null) {
                try {
                    Map<String, String> props = new HashMap<>();

                    // The new map created just above is replaced at once by the cached one, which
                    // is only read here.
                    props = getEventProps(event);
                    for (Map.Entry<String, String> pro : props.entrySet()) {
                        prObj.put(pro.getKey(), pro.getValue());
                    }
                    for (Map.Entry<String, String> en : entity.maps.entrySet()) {
                        prObj.put(en.getKey(), en.getValue());
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ZhugeSDK.getInstance().track(AppContextHolder.getContext(), event, prObj);

            } else {
                ZhugeSDK.getInstance().track(AppContextHolder.getContext(), event);
            }
        } else if ("teacher".equals(entity.type)) {
            trackTeacherEvent(entityString);
        }
    }

    /**
     * Caches the entity's maps as props for its event using the grouping in cacheEventProps, but
     * only for student entities with non-null maps; anything else changes nothing. Unlike
     * registerEventProps, it does not also store the map under the event's own name when the event
     * is in a group. Props cached here are later merged in by trackEvent, trackEventWithExtras and
     * trackEntityEvent.
     */
    public static void cacheEntityProps(String entityString) {
        Map<String, String> props = new HashMap<>();

        if (TextUtils.isEmpty(entityString)) {
            return;
        }

        ZhugeEntity entity = JsonUtils.fromJson(entityString, ZhugeEntity.class);

        String event = entity.event;

        if (entity.type == null || StringUtils2.isEmpty(entity.type)) {
            return;
        }
        if ("student".equals(entity.type)) {
            if (entity.maps != null) {
                try {
                    for (Map.Entry<String, String> en : entity.maps.entrySet()) {
                        props.put(en.getKey(), en.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                cacheEventProps(event, (HashMap<String, String>) props);
            }
        }
    }

    /**
     * Resolves the school stage from the user's school_period, using the primary label when the
     * user or period is unknown, and resolves the VIP label. It then builds an object holding ak,
     * dt and pl, a pr map with timestamp, event id, uid, stage, VIP type and the entity's maps,
     * and usr with the uid as did. That object is nested under the event name in superObj.
     */
    public static void trackTeacherEvent(String entityString) {
        if (TextUtils.isEmpty(entityString)) {
            return;
        }

        UserInfoEntity userInfoEntity = UserInfoManager.getInstance().getLiveData().getValue();
        String schoolType = userInfoEntity != null ? userInfoEntity.getSchool_period() : null;
        String schoolName = "小学";
        // A switch on a null String throws NullPointerException, so null is mapped to the empty
        // string, which keeps the default label.
        switch (schoolType == null ? "" : schoolType) {
            case "school_primary":
                schoolName = "小学";
                break;
            case "school_middle":
                schoolName = "初中";
                break;
            case "school_high":
                schoolName = "高中";
                break;
        }
        String vipTypeName = getVipTypeName();

        try {
            ZhugeEntity entity = JsonUtils.fromJson(entityString, ZhugeEntity.class);
            String event = entity.event;
            if (entity.maps != null) {
                JSONObject superObj = new JSONObject();
                JSONObject eventObj = new JSONObject();

                try {
                    eventObj.put("ak", getTeacherDataUrl());
                    eventObj.put("dt", "evt");
                    eventObj.put("pl", "and");

                    JSONObject prObj = new JSONObject();
                    prObj.put("$ct", System.currentTimeMillis());
                    prObj.put("$eid", event);
                    prObj.put("$cuid", UserInfoManager.getInstance().getUid());
                    prObj.put("schoolStage", schoolName);
                    prObj.put("VipType", vipTypeName);
                    // Entity map entries are written after the fixed fields, so a key such as
                    // schoolStage in maps replaces the computed value.
                    for (Map.Entry<String, String> en : entity.maps.entrySet()) {
                        prObj.put(en.getKey(), en.getValue());
                    }

                    eventObj.put("pr", prObj);
                    JSONObject usrObj = new JSONObject();
                    usrObj.put("did", UserInfoManager.getInstance().getUid());
                    eventObj.put("usr", usrObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                superObj.put(event, eventObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same teacher-format object as trackTeacherEvent, but from parallel propIds/props
     * arrays. Here VipType is put after the caller's pairs, so it cannot be overridden, while
     * schoolStage and the $ fields can.
     */
    public static void trackUserEvent(String event, String[] propIds, String[] props) {
        UserInfoEntity userInfoEntity = UserInfoManager.getInstance().getLiveData().getValue();
        String schoolName = "小学";
        if (userInfoEntity != null) {
            String schoolType = userInfoEntity.getSchool_period();
            switch (schoolType == null ? "" : schoolType) {
                case "school_primary":
                    schoolName = "小学";
                    break;
                case "school_middle":
                    schoolName = "初中";
                    break;
                case "school_high":
                    schoolName = "高中";
                    break;
            }
        }
        String vipTypeName = getVipTypeName();

        JSONObject eventObj = new JSONObject();

        try {
            eventObj.put("ak", getTeacherDataUrl());
            eventObj.put("dt", "evt");
            eventObj.put("pl", "and");

            JSONObject prObj = new JSONObject();
            prObj.put("$ct", System.currentTimeMillis());
            prObj.put("$eid", event);
            prObj.put("$cuid", UserInfoManager.getInstance().getUid());
            prObj.put("schoolStage", schoolName);
            // Each pair has its own catch, so a failing key skips only that pair; an index beyond
            // the end of props is not caught here.
            for (int i = 0; i < propIds.length; i++) {
                try {
                    prObj.put(propIds[i], props[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            prObj.put("VipType", vipTypeName);

            eventObj.put("pr", prObj);
            JSONObject usrObj = new JSONObject();
            usrObj.put("did", UserInfoManager.getInstance().getUid());
            eventObj.put("usr", usrObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the event with only deviceType=app, ignoring any cached props. A failure inside the
     * try skips the track, but the debug flush still runs.
     */
    public static void trackDeviceEvent(String event) {
        JSONObject prObj = new JSONObject();
        try {
            prObj.put("deviceType", "app");

            ZhugeSDK.getInstance().track(AppContextHolder.getContext(), event, prObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (isDebugMode()) {
            ZhugeSDK.getInstance().flush(AppContextHolder.getContext());
        }
    }
}

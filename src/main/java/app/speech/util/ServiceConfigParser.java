/*
 * Turns the entry config's JSON text into the entity objects that the resolver and report code
 * read. parseBasicUrls fills one of two address lists, and parseServiceConfig fills the sdk and
 * route settings, both using urls to collect a list's strings. Missing sections leave the entity's
 * fields unset rather than failing; only text that is null or not a JSON object returns null.
 */
package app.speech.util;

import com.core.entity.BasicUrlsEntity;
import com.core.entity.GingerEndpointsEntity;
import com.core.entity.ServiceConfigEntity;
import com.core.entity.StaticGingerEndpointsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the scoring service's entry config (entry_param_config): the address lists and the report and
 * route settings. A text that is no JSON object gives null.
 */
public class ServiceConfigParser {

    public static BasicUrlsEntity parseBasicUrls(String json, boolean staticServers) {
        try {
            JSONObject root = new JSONObject(json);
            BasicUrlsEntity entity = new BasicUrlsEntity();
            // Only the chosen list is filled, so the entity's other list stays unset.
            if (staticServers) {
                JSONObject endpoints = root.optJSONObject("static_ginger_endpoints");
                if (endpoints != null) {
                    entity.setStaticGingerEndpoints(new StaticGingerEndpointsEntity(urls(endpoints)));
                }
            } else {
                JSONObject endpoints = root.optJSONObject("ginger_endpoints");
                if (endpoints != null) {
                    entity.setGingerEndpoints(new GingerEndpointsEntity(urls(endpoints)));
                }
            }
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    public static ServiceConfigEntity parseServiceConfig(String json) {
        try {
            JSONObject root = new JSONObject(json);
            ServiceConfigEntity entity = new ServiceConfigEntity();
            JSONObject sdk = root.optJSONObject("ginger_sdk");
            if (sdk != null) {
                // log_level defaults to 3 when absent; crash_upload is on only when it is exactly
                // 1, so a missing key (optInt gives 0) or a 2 means off.
                entity.setGingerSdk(new ServiceConfigEntity.GingerSdkBean(sdk.optInt("log_level", 3)));
                entity.setCrashUpload(sdk.optInt("crash_upload") == 1);
            }
            JSONObject route = root.optJSONObject("ginger_dynamic_route");
            if (route != null) {
                // A missing refresh key gives 0.
                entity.setGingerDynamicRoute(new ServiceConfigEntity.GingerDynamicRouteBean(route.optInt("refresh")));
            }
            return entity;
        } catch (Exception e) {
            return null;
        }
    }

    private static ArrayList<String> urls(JSONObject endpoints) {
        ArrayList<String> list = new ArrayList<>();
        // A missing or non-array urls key gives an empty list, never null.
        JSONArray arr = endpoints.optJSONArray("urls");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                // Each entry is kept in order as text, so a numeric entry 5 becomes "5".
                list.add(arr.optString(i));
            }
        }
        return list;
    }
}

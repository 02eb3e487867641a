/*
 * Stores a user ID and a usable IP string in one fixed preferences group through the shared
 * PrefsHelper. Either getter returns an empty string when nothing has been saved.
 */
package app.prefs;

import android.content.Context;

public class SdkPrefs {
    public PrefsHelper helper;
    private final String spName = "singsound_sdk_ps";//偏好SP
    private final String group = "singsound_sdk";//分组

    private final String keyUid = "uid"; //用户ID
    private final String keyUsableIp = "usable_ip"; //可用IP

    public static SdkPrefs instance;
    public static SdkPrefs getInstance(Context context){
        if(null == instance){
            instance = new SdkPrefs(context);
        }
        return instance;
    }

    public SdkPrefs(Context context){
        if(null == helper) {
            // The application context is passed on so that the helper, which is held in a static
            // field, does not keep an activity.
            helper = PrefsHelper.getInstance(context.getApplicationContext(), spName);
        }
    }

    public void setUid(String uid){
        helper.put(group, keyUid, uid);
    }

    public String getUid(){
        return (String)helper.get(group, keyUid, "");
    }

    public void setUsableIp(String ip){
        helper.put(group, keyUsableIp, ip);
    }

    public String getUsableIp(){
        return (String)helper.get(group, keyUsableIp, "");
    }

    public void clearUsableIp(){
        // Writes an empty string instead of removing the key, which getUsableIp cannot tell apart
        // from an unset value.
        helper.put(group, keyUsableIp, "");
    }
}

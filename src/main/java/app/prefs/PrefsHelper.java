/*
 * Reads and writes typed values in SharedPreferences files, where each group name is used as a
 * file name. The runtime type of the value picks which SharedPreferences getter or setter is used,
 * so the type of the default passed to get decides how a key is read. Preferences objects and
 * editors are cached per group in two maps and reused on later calls.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PrefsHelper {

    public Context context;

    public HashMap<String, SharedPreferences> preferencesMap;

    public HashMap<String, SharedPreferences.Editor> editorMap;

    @SuppressLint("StaticFieldLeak")
    public static PrefsHelper instance;

    /**
     * The shared helper is built on the first call only. Later calls return it and ignore their
     * arguments, so the first context given is the one kept.
     */
    public static PrefsHelper getInstance(Context context, String spName){
        if(null == instance){
            instance = new PrefsHelper(context, spName);
        }
        return instance;
    }

    public PrefsHelper(Context context, String spName){
        this.context = context;
        preferencesMap = new HashMap<>();
        editorMap = new HashMap<>();
    }

    /**
     * A null default returns null without reading anything. A default of any type other than
     * String, Integer, Boolean, Float or Long also returns null. For example, get("g", "k", 0)
     * reads with getInt, while a default of 0L would read with getLong.
     */
    public Object get(String group, String key, Object defaultObj){
        if(defaultObj == null){
            return null;
        }
        Object object = null;
        String type = defaultObj.getClass().getSimpleName();
        SharedPreferences preferences = getPreferences(group);
        if("String".equals(type)){
            object = preferences.getString(key, (String) defaultObj);
        }else if("Integer".equals(type)) {
            object =  preferences.getInt(key, (Integer) defaultObj);
        }else if("Boolean".equals(type)) {
            object =  preferences.getBoolean(key, (Boolean) defaultObj);
        }else if("Float".equals(type)){
            object =  preferences.getFloat(key, (Float) defaultObj);
        }else if("Long".equals(type)){
            object =  preferences.getLong(key, (Long) defaultObj);
        }
        return object;
    }

    public final SharedPreferences getPreferences(String group){
        SharedPreferences preferences = preferencesMap.get(group);
        if(null == preferences){
            preferences = context.getSharedPreferences(group, Context.MODE_PRIVATE);
            preferencesMap.put(group, preferences);
        }
        return preferences;
    }

    public final SharedPreferences.Editor getEditor(String group){
        SharedPreferences.Editor editor = editorMap.get(group);
        // One editor per group is kept and reused for every put on that group.
        if(null == editor){
            editor = getPreferences(group).edit();
            editorMap.put(group, editor);
        }
        return editor;
    }

    public void put(String group, String key, Object value) {
        // Null values are ignored. A value of an unsupported type writes nothing, but the commit
        // still runs.
        if(value == null){
            return;
        }
        String type = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = getEditor(group);
        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }
}

/*
 * Keeps login data in two stores. A preference file holds an account, password hash and length for
 * each of two login kinds, plus the most recent kind. JSON files under the app's files directory
 * hold region, school and search data. The recent-type value written by saveRealLogin or
 * saveFastLogin decides which key set getRecentPsd and saveCurrentPsd use. JSON writes go through
 * an Rx chain composed with SchedulerTransformer whose result is discarded, while reads call
 * JsonFileUtils directly on the caller's thread.
 */
package login.store;

import android.content.Context;

import com.lanvifen.business.entity.LoginSchoolBean;
import com.lanvifen.data.utils.JsonFileUtils;
import com.lanvifen.http.okgoclient.rx.transforme.SchedulerTransformer;
import com.lanvifen.login.core.entity.ProvinceEntity;
import com.google.gson.reflect.TypeToken;

import app.util2.AppContextHolder;
import app.util2.Md5Util;
import app.util2.StringUtils2;
import login.store.prefs.LoginPrefs;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * 登录相关的缓存信息
 */
public class LoginCache {
    public static Boolean loginSavingFlag = false;
    /** 一键登录是否开启（LoginApplication.initOneKeyLogin 设置） */
    public static Boolean oneKeyLoginEnabled = false;

    /***获取真实账号*/
    public static String getRealAccount() {
        // A value in the login prefs wins. Otherwise the ACCOUNT_REALNAME entry of the SP_ACCOUNT
        // file is tried, and null is returned when neither passes isNotEmpty.
        String s = LoginPrefs.getInstance().getString("real_account", null);
        if (StringUtils2.isNotEmpty(s)) return s;
        s = AppContextHolder.getContext().getSharedPreferences("SP_ACCOUNT", Context.MODE_PRIVATE).getString("ACCOUNT_REALNAME", null);
        if (StringUtils2.isNotEmpty(s)) return s;
        return null;
    }

    /***获取真实登录的密码*/
    public static String getRealPsdMd5() {
        return LoginPrefs.getInstance().getString("real_psd_md5", null);
    }

    /***获取真实登录的密码长度*/
    public static int getRealPsdLength() {
        // Returns 6 when no length has been saved.
        return LoginPrefs.getInstance().getInt("real_psd_length", 6);
    }

    /**
     * 获取当前最近一次登录方式，如果从未登录则返回-1
     */
    public static int getRecentLoginType() {
        // The save methods write recentTypeReal (0) for real logins and 1 for fast logins.
        return LoginPrefs.getInstance().getInt("login_recent_type", -1);
    }

    /**
     * 保存真实登录账号的信息
     */
    public static void saveRealLogin(String account, String psdMd5, int psdLength) {
        // Also marks real login as the most recent type, which sends later getRecentPsd and
        // saveCurrentPsd calls to the real keys.
        LoginPrefs.getInstance()
                .putString("real_account", account)
                .putString("real_psd_md5", psdMd5)
                .putInt("real_psd_length", psdLength)
                .putInt("login_recent_type", LoginConstants.recentTypeReal)
                .commit();
    }

    /**
     * 保存真实登录的密码信息
     */
    public static void saveRealPsd(String psdMd5, int psdLength) {
        // Leaves the account and recent type untouched, so only the stored password of the real
        // set changes.
        LoginPrefs.getInstance()
                .putString("real_psd_md5", psdMd5)
                .putInt("real_psd_length", psdLength)
                .commit();
    }

    /***移除真实登录账号的信息*/
    public static void clearRealLogin() {
        // Removes the three real-login keys but keeps login_recent_type, so getRecentPsd can still
        // choose the real set and then return null.
        LoginPrefs.getInstance()
                .removeKey("real_psd_md5")
                .remove("real_account")
                .remove("real_psd_length")
                .commit();
    }

    public static void clearFastLogin() {
        LoginPrefs.getInstance()
                .removeKey("fast_account")
                .remove("fast_psd_md5")
                .remove("fast_psd_length")
                .commit();
    }


    // 以下是快速登录相关----------------------------------------------------------------------------------------------------------

    /***获取快速登录账号*/
    public static String getFastAccount() {
        return LoginPrefs.getInstance().getString("fast_account", null);
    }

    /***获取快速登录的密码*/
    public static String getFastPsdMd5() {
        return LoginPrefs.getInstance().getString("fast_psd_md5", null);
    }

    /***获取快速登录的密码长度*/
    public static int getFastPsdLength() {
        return LoginPrefs.getInstance().getInt("fast_psd_length", 6);
    }

    /**
     * 保存快速登录账号的信息
     */
    public static void saveFastLogin(String account, String psdMd5, int psdLength) {
        // Writes type 1, the value that getRecentPsd and saveCurrentPsd treat as fast login.
        LoginPrefs.getInstance()
                .putString("fast_account", account)
                .putString("fast_psd_md5", psdMd5)
                .putInt("fast_psd_length", psdLength)
                .putInt("login_recent_type", 1)
                .commit();
    }

    /**
     * 保存快速登录账号的信息
     */
    public static void saveFastPsd(String psdMd5, int psdLength) {
        LoginPrefs.getInstance()
                .putString("fast_psd_md5", psdMd5)
                .putInt("fast_psd_length", psdLength)
                .commit();
    }

    /**
     * 获取最近一次登录方式的密码
     *
     * @return 如果没有登录过，则返回null
     */
    public static String getRecentPsd() {
        // After saveFastLogin the type is 1 and the fast hash is returned; a value of -1, meaning
        // nothing was saved, reaches the default and returns null.
        int type = LoginCache.getRecentLoginType();
        switch (type) {
            case 1:
                return LoginCache.getFastPsdMd5();
            case LoginConstants.recentTypeReal:
                return LoginCache.getRealPsdMd5();
            default:
                return null;
        }
    }

    /**
     * 保存当前登录账号正在使用的密码
     */
    public static void saveCurrentPsd(String psd) {
        // The plain password is hashed with Md5Util and its length stored, so "abc123" stores its
        // MD5 and 6. psd must be non-null because length() is called on it. A type other than 1 or
        // recentTypeReal writes nothing.
        int type = LoginCache.getRecentLoginType();
        switch (type) {
            case 1:
                LoginPrefs.getInstance()
                        .putString("fast_psd_md5", Md5Util.md5(psd))
                        .putInt("fast_psd_length", psd.length())
                        .commit();
                break;
            case LoginConstants.recentTypeReal:
                LoginPrefs.getInstance()
                        .putString("real_psd_md5", Md5Util.md5(psd))
                        .putInt("real_psd_length", psd.length())
                        .commit();
                break;
        }
    }

    // 以下是选省市区学校相关-------------------------------------------------------------------------------------------------------

    public static void saveProvinceList(Object data) {
        // The path is built when the call is made, the write runs when the chain is subscribed,
        // and the Boolean from writeFile is dropped by the empty subscribe.
        Observable.just(AppContextHolder.getContext().getFilesDir().getPath() + "/json/login/" + "/provinceCityCountySchool.json")
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String value) throws Exception {
                        return JsonFileUtils.writeFile(value, data);
                    }
                })
                .compose(SchedulerTransformer.apply())
                .subscribe();
    }

    public static List<ProvinceEntity> getProvinceList() {
        // Reads the path that saveProvinceList writes, and the TypeToken keeps the
        // List<ProvinceEntity> element type for deserialisation.
        return JsonFileUtils.readFile(AppContextHolder.getContext().getFilesDir().getPath() + "/json/login/" + "/provinceCityCountySchool.json", new TypeToken<List<ProvinceEntity>>() {
        }.getType());
    }

    /**
     * 保存已选择过的学校
     */
    public static void saveSelectedSchool(Object data) {
        // Writes whatever object is passed, and getSelectedSchool reads the file back as a
        // LoginSchoolBean.
        Observable.just(AppContextHolder.getContext().getFilesDir().getPath() + "/json/login/" + "/selectSchool.json")
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String value) throws Exception {
                        return JsonFileUtils.writeFile(value, data);
                    }
                })
                .compose(SchedulerTransformer.apply())
                .subscribe();
    }

    public static LoginSchoolBean getSelectedSchool() {
        return JsonFileUtils.readFile(AppContextHolder.getContext().getFilesDir().getPath() + "/json/login/" + "/selectSchool.json", LoginSchoolBean.class);
    }

    /**
     * 保存搜索过的历史
     */
    public static void saveSearchHistory(Object data) {
        // Paired with getSearchHistory, which reads the same file back as a list of strings.
        Observable.just(AppContextHolder.getContext().getFilesDir().getPath() + "/json/login/" + "/searchHistory.json")
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String value) throws Exception {
                        return JsonFileUtils.writeFile(value, data);
                    }
                })
                .compose(SchedulerTransformer.apply())
                .subscribe();
    }


    public static List<String> getSearchHistory() {
        return JsonFileUtils.readFile(AppContextHolder.getContext().getFilesDir().getPath() + "/json/login/" + "/searchHistory.json", new TypeToken<List<String>>() {
        }.getType());
    }
}

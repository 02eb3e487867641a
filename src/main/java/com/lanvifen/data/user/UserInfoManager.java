/*
 * Holds the current user's session and cached profile as one eagerly created instance that the
 * whole app shares. init or initUserInfo must run first: either loads uid, token and user type
 * from the SpUtils preferences into LiveData and reads the cached profile JSON from the files
 * directory. login and logout write session values to both LiveData and preferences. update
 * fetches a fresh profile over HTTP and publishes it, and save writes the current profile back to
 * the JSON file through JsonFileUtils.
 */
package com.lanvifen.data.user;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.lanvifen.data.utils.JsonFileUtils;
import com.lanvifen.data.utils.SpUtils;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.rx.transforme.SchedulerTransformer;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import app.http.HttpObserver;

import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;

public class UserInfoManager {

    /**
     * Created when the class loads, so every caller shares the same LiveData objects; only the
     * profile LiveData exists before init.
     */
    private static UserInfoManager sOurInstance = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return sOurInstance;
    }

    /**
     * These values are stored under the "userType" preference key and compared by the is* checks;
     * TYPE_LOGOUT is the default when nothing is saved.
     */
    public static final String TYPE_NORMAL = "normal";
    public static final String TYPE_LOGOUT = "logout";
    public static final String TYPE_EXPERIENCE = "experience";
    public static final String TYPE_VISITOR = "visitor";

    private static final String USER_URL = "https://api.learning.example/student/user/getuserinfoall";

    public static final String PERIOD_USER_PRIMARY = "school_primary";    // 小学
    public static final String PERIOD_USER_MIDDLE = "school_middle";      // 初中
    public static final String PERIOD_USER_HIGH = "school_high";          // 高中

    /**
     * Set by init or initUserInfo and later used by login, logout and save to reach preferences
     * and the files directory, so one of those two must run first.
     */
    private Context mContext;

    /**
     * The profile cache lives at <files dir>/json/userInfo.json; init, initUserInfo and save all
     * build the same path from this name.
     */
    private final String mFileName = "userInfo.json";

    /**
     * These four stay null until init or initUserInfo creates them, so the getters that read them
     * need one of those calls first.
     */
    private MutableLiveData<String> uidLiveData;
    private MutableLiveData<String> tokenLiveData;
    private MutableLiveData<String> userTypeLiveData;
    private MutableLiveData<UserInfoEntity> mUserInfoLiveData;
    private MutableLiveData<String> parentPhoneTypeLiveData;

    private UserInfoManager() {
        mUserInfoLiveData = new MutableLiveData<>();
    }

    /**
     * Builds a POST request to the user-info endpoint whose JSON body is converted to
     * HttpResult<UserInfoEntity>; update subscribes to it to refresh the profile.
     */
    public static Observable<HttpResult<UserInfoEntity>> observable() {
        return RxHttps.<HttpResult<UserInfoEntity>>getInstance().post(USER_URL)
                .converter(new JsonConvert<HttpResult<UserInfoEntity>>() {

                })
                .adapt(new ObservableBody<HttpResult<UserInfoEntity>>());
    }

    /**
     * This LiveData is created only in the constructor and never replaced, so observers may attach
     * to it before init.
     */
    public MutableLiveData<UserInfoEntity> getLiveData() {
        return mUserInfoLiveData;
    }

    public MutableLiveData<String> getParentPhoneLiveData() {
        return parentPhoneTypeLiveData;
    }

    public String getToken() {
        return tokenLiveData.getValue();
    }

    public MutableLiveData<String> getTokenLiveData() {
        return tokenLiveData;
    }

    public String getUid() {
        return uidLiveData.getValue();
    }

    public MutableLiveData<String> getUidLiveData() {
        return uidLiveData;
    }

    public String getUserType() {
        return userTypeLiveData.getValue();
    }

    public MutableLiveData<String> getUserTypeLiveData() {
        return userTypeLiveData;
    }

    /**
     * Missing preferences default to empty uid and token and TYPE_LOGOUT, so a fresh install
     * reports isLogin false. Each call builds new LiveData objects, so observers attached to
     * earlier ones no longer see changes.
     */
    public void init(Context context) {
        this.mContext = context;
        SharedPreferences sp = SpUtils.getSp(context);
        String uid = sp.getString("uid", "");
        uidLiveData = new MutableLiveData<>();
        uidLiveData.setValue(uid);

        String token = sp.getString("token", "");
        tokenLiveData = new MutableLiveData<>();
        tokenLiveData.setValue(token);

        parentPhoneTypeLiveData = new MutableLiveData<>();
        String userType = sp.getString("userType", TYPE_LOGOUT);
        userTypeLiveData = new MutableLiveData<>();
        userTypeLiveData.setValue(userType);

        // 读取本地文件信息
        Observable.just(context.getFilesDir().getPath() + "/json/" + mFileName)
                .flatMap(new Function<String, ObservableSource<UserInfoEntity>>() {
                    @Override
                    public ObservableSource<UserInfoEntity> apply(String path) throws Exception {
                        UserInfoEntity entity = JsonFileUtils.readFile(path, UserInfoEntity.class);
                        return Observable.just(entity == null ? new UserInfoEntity() : entity);
                    }
                })
                .compose(SchedulerTransformer.apply())
                .subscribe(new Consumer<UserInfoEntity>() {
                    @Override
                    public void accept(UserInfoEntity entity) throws Exception {
                        // Publishes the loaded profile and copies its parent phone into the
                        // separate parent phone LiveData; errors go to emptyConsumer, so a failed
                        // read leaves both unset.
                        mUserInfoLiveData.postValue(entity);
                        parentPhoneTypeLiveData.setValue(entity.getParentPhone());

                    }
                }, Functions.emptyConsumer());
    }

    /**
     * Synchronous variant of init. It reads the profile file on the calling thread and returns it
     * without publishing it to getLiveData. It creates the parent phone LiveData but leaves it
     * unset.
     */
    public UserInfoEntity initUserInfo(Context context) {
        this.mContext = context;
        SharedPreferences sp = SpUtils.getSp(mContext);
        String uid = sp.getString("uid", "");
        uidLiveData = new MutableLiveData<>();
        uidLiveData.setValue(uid);

        String token = sp.getString("token", "");
        tokenLiveData = new MutableLiveData<>();
        tokenLiveData.setValue(token);

        String userType = sp.getString("userType", TYPE_LOGOUT);
        userTypeLiveData = new MutableLiveData<>();
        userTypeLiveData.setValue(userType);
        parentPhoneTypeLiveData = new MutableLiveData<>();

        // Unlike init, a missing or empty file still returns a new UserInfoEntity, so callers
        // never receive null.
        UserInfoEntity entity = JsonFileUtils.readFile(mContext.getFilesDir().getPath() + "/json/" + mFileName, UserInfoEntity.class);
        return entity == null ? new UserInfoEntity() : entity;
    }

    /**
     * 是否为非vip的基础用户
     */
    public boolean isBasic() {
        // Example: vip_status false with student_user_type 2 gives true; a VIP with type 2 gives
        // false; before any profile is loaded it gives false.
        UserInfoEntity value = mUserInfoLiveData.getValue();
        return value != null && !value.isVip_status() && value.getStudent_user_type() == 2;
    }

    public boolean isExperience() {
        return TYPE_EXPERIENCE.equals(userTypeLiveData.getValue());
    }

    /**
     * 是否登录
     */
    public boolean isLogin() {
        // Any stored type other than TYPE_LOGOUT counts as logged in, including experience and
        // visitor.
        return !TYPE_LOGOUT.equals(userTypeLiveData.getValue());
    }

    public boolean isNormal() {
        return TYPE_NORMAL.equals(userTypeLiveData.getValue());
    }

    /**
     * 是否游客
     */
    public boolean isVisitor() {
        // A user counts as a visitor when the stored type is TYPE_VISITOR, or when the uid equals
        // this fixed value whatever the type.
        return TYPE_VISITOR.equals(userTypeLiveData.getValue()) || "2807072".equals(uidLiveData.getValue()) ;
    }

    /**
     * Updates LiveData first, then persists with commit, which writes synchronously before
     * returning.
     */
    public void login(String uid, String token, String userType) {
        uidLiveData.setValue(uid);
        tokenLiveData.setValue(token);
        userTypeLiveData.setValue(userType);

        SpUtils.getSp(mContext).edit().putString("uid", uid).putString("token", token)
                .putString("userType", userType).commit();
    }

    /**
     * Resets to the same defaults init uses for a fresh install and clears the in-memory profile;
     * the profile file keeps its contents until save runs.
     */
    public void logout() {
        uidLiveData.setValue("");
        tokenLiveData.setValue("");
        userTypeLiveData.setValue(TYPE_LOGOUT);
        mUserInfoLiveData.setValue(new UserInfoEntity());
        SpUtils.getSp(mContext).edit().putString("uid", "").putString("token", "")
                .putString("userType", TYPE_LOGOUT).commit();
    }

    /**
     * Serialises whatever profile getLiveData currently holds; if that is null, writeFile deletes
     * the file. The boolean result is dropped by the empty subscribe.
     */
    public void save() {
        Observable.just(mContext.getFilesDir().getPath() + "/json/" + mFileName)
            .map(new Function<String, Boolean>() {
                @Override
                public Boolean apply(String path) throws Exception {
                    UserInfoEntity value = mUserInfoLiveData.getValue();
                    return JsonFileUtils.writeFile(path, value);
                }
            })
            .compose(SchedulerTransformer.<Boolean>apply())
            .subscribe();
    }

    public void update() {
        final String value = uidLiveData.getValue();
        String token = tokenLiveData.getValue();
        // Only null values stop the request; the empty strings that logout sets do not.
        if (value == null || token == null)
            return;

        observable()  //进行网络请求
                .compose(RxUtils.<HttpResult<UserInfoEntity>>apply())
                .subscribe(new HttpObserver<HttpResult<UserInfoEntity>>() {
                    @Override
                    public void onNext(HttpResult<UserInfoEntity> result) {
                        // Only status 0 with non-null data replaces the profile and parent phone;
                        // any other result leaves both unchanged. Nothing here calls save, so the
                        // file is not updated.
                        int status = result.getStatus();
                        UserInfoEntity data = result.getData();
                        if (status == 0 && data != null) {
                            UserInfoEntity userInfo = result.getData();
                            String parentPhone = userInfo.getParentPhone();
                            mUserInfoLiveData.setValue(userInfo);
                            parentPhoneTypeLiveData.setValue(parentPhone);
                        }
                    }
                });
    }
}

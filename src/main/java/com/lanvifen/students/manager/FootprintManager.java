/*
 * Records user activity events ("in", "out", "network") as FootprintBean rows in the local Room
 * database. It uploads them in one batch to a server and deletes them once the server answers
 * success. A shared instance keeps the current uid, kept up to date from the user-info LiveData,
 * and the current startId, which recordFootprint regenerates for "in". The constructor wires the
 * triggers: login records "in", logout and app stop record "out" and then upload, and regaining
 * the network records "network" and then uploads. Nothing is recorded or uploaded while uid or
 * startId is empty.
 */
package com.lanvifen.students.manager;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.db.manager.UploadManager;
import com.lanvifen.http.okgoclient.network.NetworkChecker;
import com.lanvifen.http.okgoclient.network.NetworkReceiver;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.http.okgoclient.rx.observer.RxObserver;
import com.lanvifen.http.okgoclient.utils.RxUtils;
import com.lanvifen.students.db.AppDaoDataBase;
import com.lanvifen.students.entity.FootprintBean;
import com.lanvifen.user.api.UserEvent;
import com.lzy.okrx2.adapter.ObservableBody;

import app.event2.AppEventBus;
import app.util.AesUtils;
import login.event.LoginEventBus;
import app.util2.AppContextHolder;
import app.util2.StringUtils2;

import io.reactivex.Observable;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FootprintManager {
    /**
     * Marker annotation for footprint type strings. It has no members and no retention or target
     * settings, so it only labels parameters and fields.
     */
    public @interface FootprintType {

    }

    /**
     * Current uid, kept in step by the LiveData observer. An empty or null value blocks both
     * recording and upload.
     */
    public String uid;
    /**
     * Groups the footprints recorded since the last "in". It is "" when no uid was known at the
     * time it was generated.
     */
    public String startId;

    public static FootprintManager getInstance() {
        return instance;
    }

    /**
     * Created eagerly when the class loads, so the constructor's observers are registered as soon
     * as FootprintManager is first used.
     */
    public static FootprintManager instance = new FootprintManager();

    public FootprintManager() {
        // Seeds uid synchronously so that recordFootprint can work before any observer callback
        // runs. The forever observers are never removed, so they live as long as this instance.
        uid = UserInfoManager.getInstance().getUidLiveData().getValue();
        UserInfoManager.getInstance().getUidLiveData().observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String newUid) {
                uid = newUid;
            }
        });
        LoginEventBus.observeLoginForever(new Observer() {
            @Override
            public void onChanged(Object o) {
                //登录成功的时候以当前uid重新生成一个startId
                UploadManager.getInstance().upLoadAll();
                // If uid is still empty at this point, generateStartId sets startId to "" and no
                // "in" row is written.
                recordFootprint("in");
            }
        });
        UserEvent.observerClickLogout(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // Records "out" before uploading so that the logout event itself is part of the
                // batch sent.
                recordFootprint("out");
                uploadFootprints();
            }
        });
        NetworkReceiver receiver = NetworkReceiver.getInstance();
        if (receiver != null) {
            receiver.addNetworkChangeListener(new NetworkReceiver.OnNetworkChangeListener() {
                @Override
                public void onChange(boolean isConnected, NetworkChecker checker) {
                    // Only reconnection triggers work here; losing the network records nothing.
                    if (isConnected) {
                        recordFootprint("network");
                        uploadFootprints();
                    }
                }
            });
        }
        AppEventBus.observeStopAppForever(new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                recordFootprint("out");
                uploadFootprints();
            }
        });
    }

    //记录足迹
    public boolean recordFootprint(@FootprintType String type) {
        // An "in" regenerates startId first, so a login opens a new group, while other types reuse
        // the current startId. The method returns false without writing when either value is
        // empty, and the insert runs on the calling thread.
        if (type == "in") {
            generateStartId();
        }
        if (StringUtils2.isEmpty(startId) || StringUtils2.isEmpty(uid)) {
            return false;
        }
        FootprintBean bean = new FootprintBean(startId, uid, type);
        AppDaoDataBase.getInstance(AppContextHolder.getContext()).getFootprintDao().insert(bean);
        return true;
    }

    public final void generateStartId() {
        // With no uid, startId is cleared rather than built, which also blocks later recording and
        // upload.
        if (StringUtils2.isEmpty(uid)) {
            startId = "";
        } else {
            String currentTs = String.valueOf(System.currentTimeMillis() / 1000);
            Random random = new Random();
            // nextInt(90)+10 gives 10 to 99, so the suffix always has two digits. For example, at
            // 1700000000 s, uid "42" and draw 47, startId is "1700000000_42_57".
            int randomNum = random.nextInt(90) + 10;
            startId = currentTs + "_" + uid + "_" + randomNum;
        }

    }

    @SuppressWarnings("unchecked")
    public void uploadFootprints() {
        if (StringUtils2.isEmpty(startId) || StringUtils2.isEmpty(uid)) {
            return;
        }
        // Reads every stored row for the uid, not only the rows with the current startId, so
        // earlier groups are sent as well.
        final List<FootprintBean> footprints = AppDaoDataBase.getInstance(AppContextHolder.getContext()).getFootprintDao().queryByUid(uid);
        if (footprints == null || footprints.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            // Each row becomes an object with start_id, student_id, type and time, and the whole
            // array is serialized into one JSON string.
            for (FootprintBean bean : footprints) {
                JSONObject object = new JSONObject();
                object.put("start_id", bean.getStartId());
                object.put("student_id", bean.getUid());
                object.put("type", bean.getType());
                object.put("time", bean.getTime());
                array.put(object);
            }
        } catch (Exception e) {

        }
        // The JSON text is AES-encrypted and sent as the multipart "track" parameter.
        String encryptTrack = AesUtils.encrypt(array.toString(), "AES_KEY_16_BYTES");
        Observable<String> rxObservable = RxHttps.<String>getInstance().post("https://service.example/student/user/footrecord")
                .params("track", encryptTrack)
                .isMultipart(true)
                .converter(new LanvifenConvert<String>() {
                })
                .adapt(new ObservableBody<String>());
        // Rows are deleted only when the reply parses as JSON with msg equal to "success". An
        // empty body, any other reply or a parse failure keeps them for the next upload. Deletion
        // uses the list read before the request, so rows inserted in the meantime survive.
        rxObservable.compose(RxUtils.apply()).subscribe(new RxObserver<String>() {
            @Override
            public void onNext(String response) {
                super.onNext(response);
                if (StringUtils2.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("msg") && "success".equals(json.getString("msg"))) {
                        AppDaoDataBase.getInstance(AppContextHolder.getContext()).getFootprintDao().delete(footprints);
                    }
                } catch (JSONException e) {

                }
            }
        });
    }
}

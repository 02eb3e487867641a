/*
 * Keeps one shared configuration in a LiveData, loads it from a JSON file in app storage, and
 * refreshes it from the server. init must run first: it stores the Context that save and update
 * need, reads the file off the calling thread and posts the result. When the file is unreadable,
 * init starts update. On a status-0 response, update takes the first returned entry, stores its
 * one-key values in shared preferences, starts the speech engine and calls save. save writes the
 * current LiveData value back to the same file, and logout resets the value to an empty config.
 */
package com.lanvifen.data.config;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.lanvifen.data.utils.JsonFileUtils;
import com.lanvifen.data.utils.SpUtils;
import com.lanvifen.http.okgoclient.exception.ResultException;
import com.lanvifen.http.okgoclient.rx.RxHttps;
import com.lanvifen.http.okgoclient.rx.convert.JsonConvert;
import com.lanvifen.http.okgoclient.rx.entity.HttpResult;
import com.lanvifen.http.okgoclient.rx.transforme.SchedulerTransformer;
import com.lanvifen.http.okgoclient.utils.RxUtils;

import app.http.HttpObserver;
import app.engine2.EngineInitListener;
import app.engine2.EngineController;
import app.engine2.SpeechEngineManager2;
import app.util2.FileUtil2;
import app.main.common.config.StoragePaths;
import com.lzy.okrx2.adapter.ObservableBody;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class ConfigManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static ConfigManager sOurInstance = new ConfigManager();
    private final String mFileName = "config.json";
    private static final String CONFIG_URL = "https://mapi.example/student/Hw/apiconf";
    /**
     * Null until init posts a value or update or logout sets one.
     */
    private MutableLiveData<ConfigEntity> configLiveData = new MutableLiveData<>();
    /**
     * Set only by init; save, and update's preference write, dereference it.
     */
    private Context mContext;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return sOurInstance;
    }

    /**
     * 获取RxHttp配置请求的Observable对象
     */
    public static Observable<HttpResult<List<ConfigEntity>>> observable() {
        // The empty braces make an anonymous subclass, so the converter can see the full generic
        // type HttpResult<List<ConfigEntity>> at runtime.
        return RxHttps.<HttpResult<List<ConfigEntity>>>getInstance().post(CONFIG_URL)
                .converter(new JsonConvert<HttpResult<List<ConfigEntity>>>() {
                })
                .adapt(new ObservableBody<>());
    }

    public MutableLiveData<ConfigEntity> getLiveData() {
        return configLiveData;
    }

    public void init(Context context) {
        mContext = context;
        // Resolves to <filesDir>/json/config.json, the same path save builds.
        final String filePath = context.getFilesDir().getPath() + "/json/" + mFileName;
        Observable.just(filePath).flatMap(new Function<String, ObservableSource<ConfigEntity>>() {
            @Override
            public ObservableSource<ConfigEntity> apply(String pathStr) throws Exception {
                ConfigEntity data = JsonFileUtils.readFile(pathStr, ConfigEntity.class);
                if (data == null) {
                    //如果文件中数据不可用,直接update
                    data = new ConfigEntity();
                    // The empty entity is still returned and posted, so observers get a non-null
                    // value at once while update fetches from the server.
                    update();
                }
                return Observable.just(data);
            }
        }).compose(SchedulerTransformer.apply()).subscribe(new Consumer<ConfigEntity>() {
            @Override
            public void accept(ConfigEntity data) throws Exception {
                // postValue is used because this consumer may run off the main thread.
                configLiveData.postValue(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The broken file is removed so the next init does not fail on it again; the
                // LiveData is left unchanged and update refetches.
                FileUtil2.deleteFileSafely(filePath);
                //文件初始化错误
                //重新update
                update();
            }
        });

    }

    /**
     * 判断当前用户是否是专属用户
     *
     * @return 当前用户是否是专属用户
     */
    public boolean isExclusive() {
        // Reads false while no config has been loaded.
        return configLiveData.getValue() != null ?
                configLiveData.getValue().isExclusive() : false;
    }

    public void logout() {
        // setValue must be called on the main thread; the empty entity is then written over the
        // file, so the next init reads an empty config.
        configLiveData.setValue(new ConfigEntity());
        save();
    }

    /**
     * 保存配置到文件
     */
    public void save() {
        Observable.just(mContext.getFilesDir().getPath() + "/json/" + mFileName)
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String pathStr) throws Exception {
                        // Writes whatever the LiveData holds when this runs on the worker thread,
                        // not the value at the time save was called.
                        return JsonFileUtils.writeFile(pathStr, configLiveData.getValue());
                    }
                }).compose(SchedulerTransformer.apply()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isSuccess) throws Exception {

            }
        });
    }

    public void update() {
        observable().compose(RxUtils.apply())
                .subscribe(new HttpObserver<HttpResult<List<ConfigEntity>>>() {
                    @Override
                    public void onNetError(ResultException e) {
                        super.onNetError(e);
                        // Even without a new config, the engine is still started on a network
                        // error; the listener does nothing.
                        EngineController.getInstance().initEngine(new EngineInitListener() {
                            @Override
                            public void initSuccess(SpeechEngineManager2 engineManager) {

                            }
                        });
                    }

                    @Override
                    public void onNext(HttpResult<List<ConfigEntity>> listHttpResult) {
                        // Only status 0 is accepted; any other status leaves the config, the file
                        // and the engine untouched.
                        if (listHttpResult.getStatus() == 0) {
                            // Only the first entry is used, so the data list must be non-empty.
                            configLiveData.setValue(listHttpResult.getData().get(0));
                            ConfigEntity.OnekeyBean onekey = configLiveData.getValue().getOnekey();
                            if (onekey != null) {
                                // commit writes synchronously, so both values are stored before
                                // the engine starts.
                                SpUtils.getSp(mContext).edit()
                                        .putBoolean("one_key_show", onekey.isIs_show())
                                        .putString("one_key_channel", onekey.getChannel())
                                        .commit();
                            }
                            EngineController.getInstance().initEngine(new EngineInitListener() {
                                @Override
                                public void initSuccess(SpeechEngineManager2 engineManager) {

                                }
                            });
                            // Saved last, so the file holds the fetched config.
                            save();
                        }
                    }
                });
    }


    /**
     * The folder that relative cache file names stand under (the one FileUtil.isFileExists looks in), ending in "/".
     */
    public String getCacheDir() {
        // The trailing "/" lets callers append a relative name directly, e.g. "a.json" becomes
        // <rootDir>/a.json.
        return StoragePaths.getInstance().getRootDir() + "/";
    }
}

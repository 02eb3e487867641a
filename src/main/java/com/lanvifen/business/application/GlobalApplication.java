/*
 * Sets up the app process in two phases: onCreate stores the singleton and runs early privacy
 * setup, routing, the event bus, activity lifecycle counting and the HTTP client, while
 * initService, which onCreate does not call, builds the feature-module list and starts device
 * params, web, storage, async, push, debug and crash setup. The shared params map collects common
 * request parameters, and token and uid observers keep it current. Two counters driven by
 * lifecycle callbacks turn first and last activity transitions into app create, destroy, start and
 * stop events. Memory and terminate callbacks are passed on to every module in applicationModules.
 */
package com.lanvifen.business.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.core.RouteTables;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvifen.business.push.OpenViewManager;
import com.lanvifen.college.api.imp.CollegeApiImp;
import com.lanvifen.data.DataManager;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.ekwplugins.WebInitManager;
import com.lanvifen.http.common.Config;
import com.lanvifen.http.common.HttpProxy;
import com.lanvifen.http.common.imp.DefaultHttpsChecker;
import com.lanvifen.http.okgoclient.OkGoWrapper;
import com.lanvifen.http.okgoclient.verifier.DefaultHostnameVerifier;
import com.lanvifen.intelligent.api.imp.IntelligentApiImp;
import com.lanvifen.login.api.imp.LoginApiImp;
import com.lanvifen.moduleapi.interfaces.IApplication;
import com.lanvifen.study.api.imp.StudyApiImp;
import com.lanvifen.tutor.api.imp.TutorApiImp;
import com.lanvifen.user.api.imp.UserApiImp;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.jeremyliao.liveeventbus.logger.DefaultLogger;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.tencent.bugly.crashreport.CrashReport;

import app.analytics.speech.ZhugeEventTracker;
import app.common.base.AsyncInitializer;
import app.base.ChannelChecks;
import app.main.common.config.AppConfig;
import app.main.common.config.StoragePaths;
import app.main.common.config.UserVisibilityKeys;
import app.event2.AppEventBus;
import app.common.base.lifecycle.ActivityLifecycleAdapter;
import app.util2.AppContextHolder;
import app.util2.DeviceInfo;
import app.util2.Logger2;
import app.util2.Logger3;
import app.util2.PackageUtil;
import app.util2.StringUtils2;
import app.util2.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局应用程序累
 */
public class GlobalApplication extends Application {
    /**
     * Common request parameters handed to the HTTP Config in initNetwork; initNetwork fills
     * version and client keys, its observers add or remove token, uid and author_id, and
     * initDeviceParams adds device keys.
     */
    public Map<String, String> params = new HashMap<>();
    public int createActivityCount = 0;//记录创建的act总数量
    public int startActivityCount = 0;//当前显示的activity在生命周期的start和stop数量
    /**
     * Stays empty until initApplicationModules fills it, so onTerminate, onLowMemory and
     * onTrimMemory reach no module before that.
     */
    public List<IApplication> applicationModules = new ArrayList<>();
    /**
     * Assigned right after super.onCreate, so getInstance returns null before the Application has
     * been created.
     */
    public static GlobalApplication instance;


    /**
     * Overwrites the counter directly; the lifecycle callbacks fire their events only when an
     * increment lands on 1 or a decrement on 0, so a value set here shifts when those events fire.
     */
    public void setCreateActivityNumber(int activityNumber) {
        this.createActivityCount = activityNumber;
    }

    /**
     * Same as setCreateActivityNumber, but for the counter that isForeground and the foreground
     * and background events read.
     */
    public void setStartActivityNumber(int startActivityNumber) {
        this.startActivityCount = startActivityNumber;
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before any other step, so getInstance returns this app for every later call,
        // including MobSDK.init in initMobSdk.
        instance = this;

        AppContextHolder.init(this);

        DataManager.initPrivacy(this);
        //这些先执行，方便其他module使用
        initARouter();
        initLiveEventBus();
        // Registered during onCreate so the counters see every activity's create and start;
        // registering after an activity exists would leave both counts short of the real number.
        registerActivityLifecycleCallbacks2();

        // initNetwork registers observers with observeForever, which LiveData allows only on the
        // main thread, where onCreate runs.
        initNetwork();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IApplication application : applicationModules) {
            application.onTerminate();
        }
        // Only the created count is reset; startActivityCount keeps its value.
        createActivityCount = 0;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IApplication application : applicationModules) {
            application.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        for (IApplication application : applicationModules) {
            application.onTrimMemory(level);
        }
    }

    /**
     * 各个模块的application初始化
     */
    public void initService() {

        // The steps run once, in this order: privacy config comes before the modules are created
        // and attached. A second call would append each module to applicationModules again and
        // attach it twice.
        DataManager.initPrivacyConfig(this);
        initApplicationModules();//module的 实现。实例化

        initDeviceParams();
        WebInitManager.initX5Web(this, true, true);
        // backgroundTasks and initAsyncTasks return at once and do their work on new threads, so
        // the steps after them cannot rely on that work being done.
        backgroundTasks();
        initAsyncTasks();
        initMobSdk();
        initDebugTools();
        initCrashReport();

    }

    /**
     * true-前台，false-后台
     */
    public boolean isForeground() {
        // startActivityCount counts activities that are started but not yet stopped, so one
        // visible activity gives 1 and true, and 0 after all have stopped gives false.
        return startActivityCount > 0;
    }

    public final void initARouter() {
        // ARouter's log and debug switches are turned on only in debug builds, and before
        // ARouter.init, which reads them.
        if (AppConfig.debug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        // ARouter finds its route tables by scanning the APK's dex files; where it finds none,
        // RouteTables hands them over.
        RouteTables.load();
        ARouter.init(this);
    }

    /**
     * 初始化渠道，版本等信息
     */
    public final void initCrashReport() {

        // Crash report metadata: the channel, version name, package name, Android id and a model
        // string joined as brand_model (brand A and model B give "A_B"); the strategy is passed to
        // initCrashReport with the app id.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(ChannelChecks.currentFlavor());  //设置渠道
        strategy.setAppVersion(PackageUtil.getVersionName());      //App的版本
        strategy.setAppPackageName(PackageUtil.getPackageName2());  //App的包名
        strategy.setDeviceID(DeviceInfo.getAndroidId());
        strategy.setDeviceModel(DeviceInfo.getBrand() + "_" + DeviceInfo.getModel());

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

    }

    public final void initDeviceParams() {
        // Adds the OS version, app version name, device model and Wi-Fi MAC under osv, driverCode,
        // driverType and deviceToken, in the same map that initNetwork passed to Config.
        params.put("osv", DeviceInfo.getOsVersion());
        params.put("driverCode", PackageUtil.getVersionName());
        params.put("driverType", DeviceInfo.getModel());
        params.put("deviceToken", DeviceInfo.getWifiMac());
    }

    public final void initLiveEventBus() {
        // Installs the library's default logger; with lifecycleObserverAlwaysActive(false),
        // lifecycle-bound observers get messages only while their owner is active.
        LiveEventBus.config().setLogger(new DefaultLogger()).lifecycleObserverAlwaysActive(false);
    }

    public final void initDebugTools() {
        if (AppConfig.debugEnabled) {
            //如果是测试版本，打开日志调试权限
            Logger3.setDebugEnabled(true);
            Logger2 logger2 = new Logger2();
            logger2.setLevel(5);
        }
    }

    public final void initMobSdk() {
        // Passes the static instance rather than this; they are the same object once onCreate has
        // run.
        MobSDK.init(instance);
        // Reports privacy consent as granted; push registration happens only in onComplete, and
        // onFailure is empty, so a failed submit leaves push unregistered and is not retried.
        MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                //隐私授权结果提交成功后注册推送
                OpenViewManager.getInstance().registerPush();
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });

    }

    /**
     * 进入应用后，启动的异步任务
     */
    public final void initAsyncTasks() {
        // A single thread runs AsyncInitializer and then the event tracker, in that order;
        // super.run() does nothing on a Thread built without a Runnable, and start returns without
        // waiting.
        Thread asyTask = new Thread() {
            @Override
            public void run() {
                super.run();
                AsyncInitializer.getInstance().init();

                ZhugeEventTracker.initZhuge();
            }
        };
        asyTask.start();
    }

    public final void initNetwork() {
        //配置基本参数，只变更token ，uid 值
        params.put("v", AppConfig.versionCode);
        params.put("is_http", AppConfig.schemaVersion);
        params.put("os", "Android");
        params.put("client", "student");
        params.put("up_version", "1.0");
        // 设置uid , token ,更新，清除
        UserInfoManager userMgr = UserInfoManager.getInstance();

        // observeForever never unregisters, so this observer keeps params in step for the whole
        // process; a null or empty token removes the key instead of storing an empty value.
        LiveData<String> tokenLiveData = userMgr.getTokenLiveData();
        tokenLiveData.observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String token) {
                if (StringUtils2.isEmpty(token)) {
                    params.remove("token");
                } else {
                    params.put("token", token);
                }
            }
        });

        LiveData<String> uidLiveData = userMgr.getUidLiveData();
        // The uid is written under both uid and author_id, and the two keys are removed together
        // when the uid becomes null or empty.
        uidLiveData.observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String uid) {
                if (StringUtils2.isEmpty(uid)) {
                    params.remove("uid");
                    params.remove("author_id");
                } else {
                    params.put("uid", uid);
                    params.put("author_id", uid);
                }
            }
        });

        // Adds the three keys only when both values are non-empty; for example, uid "42" with an
        // empty token adds nothing here, though the uid observer, which LiveData calls on
        // registration when a value is already set, has already put "42".
        String uid = uidLiveData.getValue();
        String token = tokenLiveData.getValue();
        //有效才加入
        if (StringUtils2.isNotEmpty(uid) && StringUtils2.isNotEmpty(token)) {
            params.put("uid", uid);
            params.put("author_id", uid);
            params.put("token", token);
        }

        // 30 units of Config.DEFAULT_TIME_UNIT for the timeout, two retries after a failure,
        // logging only in debug builds, and downloads saved to the download folder under the
        // storage root.
        Config config = new Config.Builder()
                .timeout(30L, Config.DEFAULT_TIME_UNIT)//OkGo 超时设置
                .setParams(params)
                .setEnableDns(true)//启用dns
                .setLogEnable(AppConfig.debug)//开启日志
                .setEnableHttps(false)//关闭https
                .setEnableSkipHttps(false)//不跳过https验证
                .setRetryCount(2)//失败后重试2次
                .setFolder(StoragePaths.getInstance().getRootDir() + "/download")//文件下载路径
                .setHostnameVerifier(DefaultHostnameVerifier.INSTANCE)//自定义主机名认证
                .setHttpsChecker(DefaultHttpsChecker.getInstance())//自定义https检测
                .build();

        // The HTTP proxy receives its client here, built from this Application and the config
        // above.
        HttpProxy.getInstance().initClient(new OkGoWrapper(this, config));
    }

    public final void initApplicationModules() {
        // Each module's getApplication may return null; only non-null ones are kept, in the order
        // login, study, college, tutor, intelligent, user, which is also the order in which the
        // callbacks reach them.
        IApplication loginApplication = new LoginApiImp().getApplication();
        if (loginApplication != null) applicationModules.add(loginApplication);
        IApplication studyApplication = new StudyApiImp().getApplication();
        if (studyApplication != null) {
            applicationModules.add(studyApplication);
        }
        IApplication collegeApplication = new CollegeApiImp().getApplication();
        if (collegeApplication != null) applicationModules.add(collegeApplication);
        IApplication tutorApplication = new TutorApiImp().getApplication();
        if (tutorApplication != null) applicationModules.add(tutorApplication);
        IApplication intelApplication = new IntelligentApiImp().getApplication();
        if (intelApplication != null) applicationModules.add(intelApplication);

        IApplication userApplication = new UserApiImp().getApplication();
        if (userApplication != null) applicationModules.add(userApplication);

        // Attaching starts only once the list is complete, and every kept module receives this
        // Application.
        for (IApplication application : applicationModules) {
            application.attachApplication(this);
        }
    }

    public void backgroundTasks() {
        // Directory creation runs on its own thread, and the method returns as soon as the thread
        // starts.
        Thread thread = new Thread() {
            @Override
            public void run() {
                //处理存储卡操作，需要异步执行
                StoragePaths.getInstance().createDirs();
            }
        };
        thread.start();
    }

    /**
     * 注册生命周期
     */
    public final void registerActivityLifecycleCallbacks2() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                createActivityCount++;
                // The count reaches 1 when the first activity is created, whether at process start
                // or after every earlier one was destroyed; going from 0 to 1 fires postCreateApp,
                // going from 1 to 2 does not.
                if (createActivityCount == 1) {
                    AppEventBus.postCreateApp();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);

                createActivityCount--;
                // Falls to 0 only when the last existing activity is destroyed, which fires
                // postDestroyApp.
                if (createActivityCount == 0) {
                    AppEventBus.postDestroyApp();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                startActivityCount += 1;
                // Going from 0 to 1 marks entry into the foreground; the visibility key is reset
                // to "visible_to_user" so that the next background entry shows the toast unless
                // something sets the key to "finish_by_user" first.
                if (startActivityCount == 1) {
                    AppEventBus.postStartApp();
                    UserVisibilityKeys.invisibleToUser = "visible_to_user";
                }
            }


            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                startActivityCount -= 1;
                if (startActivityCount == 0) {
                    AppEventBus.postStopApp();
                    // The background toast is skipped only when the key equals "finish_by_user";
                    // any other value, including "visible_to_user" set on the last foreground
                    // entry, shows it.
                    if (!UserVisibilityKeys.invisibleToUser.equals("finish_by_user")) {
                        ToastUtils.showBottomToast("小帆学伴已进入后台运行");
                    }
                }
            }


        });

    }


    /**
     * Always returns false.
     */
    public boolean isTestMode() {
        return false;
    }
}

/*
 * Keeps one shared speech engine manager and hands it to callers through EngineInitListener once
 * it has prepared. whenInitialized answers at once when the engine is ready; otherwise initEngine
 * saves the config's auth mode and app key, then creates the engine or reloads it and queues the
 * listener in a waiting list that onPrepared drains. After the first initEngine, observers on the
 * config and user live data keep the uid current and rebuild the engine on each config change,
 * creating it if listeners are waiting.
 */
package app.engine2;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.lanvifen.data.config.ConfigEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.manager.SoundInfoManager;

import app.util2.AppContextHolder;

import io.reactivex.Observable;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class EngineController {
    public SpeechEngineManager2 engine;
    /**
     * Set true by onPrepared of an engine created here; nothing in this class sets it back to
     * false.
     */
    public boolean ready;
    /**
     * Guards registerObservers so the live-data observers are added once.
     */
    private boolean observing;
    /**
     * Listeners asked for before the engine was ready (or before a config existed); onPrepared
     * calls each once.
     */
    private final List<EngineInitListener> waiting = new CopyOnWriteArrayList<>();
    /**
     * Account uid passed to the engine; starts as "-1" and is refreshed by fetchConfig and setUid.
     */
    public String uid = "-1";

    public EngineController() {
    }

    /**
     * Returns the single instance held by EngineControllerHolder, created when that holder class
     * is first loaded.
     */
    public static EngineController getInstance() {
        return EngineControllerHolder.INSTANCE;
    }

    /**
     * Refreshes uid from the user manager as a side effect, then returns the current config value,
     * which is null until a config has been posted.
     */
    public final ConfigEntity fetchConfig() {
        uid = UserInfoManager.getInstance().getUid();
        return ConfigManager.getInstance().getLiveData().getValue();
    }

    public SpeechEngineManager2 getEngine() {
        return engine;
    }

    /**
     * 引擎已就绪时直接回调，否则初始化引擎
     */
    public void whenInitialized(EngineInitListener listener) {
        Objects.requireNonNull(listener, "初始化引擎回调为空");
        // Both checks are needed because engine is assigned when it is created, before onPrepared
        // sets ready.
        if (engine != null && ready) {
            listener.initSuccess(engine);
        } else {
            initEngine(listener);
        }
    }

    /**
     * 初始化引擎
     */
    public void initEngine(EngineInitListener engineInitListener) {
        // Compares the stored auth mode and app key with the config's, stores the config's values,
        // and marks a reload when either differs; for example, stored newAuth false with config
        // true gives isReload true, while a null config app key alone never does.
        ConfigEntity entity = fetchConfig();
        boolean isReload = false;
        if (entity != null && entity.getSingsound() != null) {
            boolean curAuth = SoundInfoManager.getInstance().isNewAuth(AppContextHolder.getContext());
            String curAppkey = SoundInfoManager.getInstance().getSingAppKey(AppContextHolder.getContext());
            boolean newAuth = entity.getSingsound().isNewAuth();
            String appkey = entity.getSingsound().getAppkey();
            SoundInfoManager.getInstance().setNewAuth(AppContextHolder.getContext(), newAuth);
            SoundInfoManager.getInstance().setSingAppKey(AppContextHolder.getContext(), appkey);
            if (curAuth != newAuth || (appkey != null && !appkey.equals(curAppkey))) {
                isReload = true;
            }
        }
        if (engine == null) {
            // With a null config createEngine keeps the listener waiting; the engine is made when a
            // config arrives.
            createEngine(entity, engineInitListener);
        } else {
            //鉴权方式或appkey变化时先释放引擎
            if (isReload) {
                engine.releaseEngines();
            }
            // An engine still preparing calls this listener from onPrepared; a ready one does not
            // call it here.
            if (!ready) {
                waiting.add(engineInitListener);
            }
            // The engine reloads even when isReload is false, so each initEngine call on an
            // existing engine applies the latest config.
            engine.reloadConfig(entity);
        }
        // registerObservers runs from this subscription, not inline; it registers the observers on
        // the first initEngine call only.
        Observable.just(1).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                registerObservers();
            }
        });
    }


    /**
     * Without a config the listener only joins waiting; otherwise the engine is built with an
     * onPrepared override that notifies the direct listener first, marks ready, then drains
     * waiting.
     */
    public final void createEngine(ConfigEntity entity, EngineInitListener initListener) {
        if (entity == null) {
            waiting.add(initListener);
            return;
        }
        engine = new SpeechEngineManager2(AppContextHolder.getContext(), entity, uid) {
            @Override
            public void onPrepared(RecordEngineFactory.RecordEngineType type, long prepareSuccess) {
                super.onPrepared(type, prepareSuccess);
                // initListener is null when applyConfig creates the engine for listeners already
                // waiting.
                if (initListener != null) {
                    initListener.initSuccess(this);
                }
                EngineController.this.ready = true;
                // The copy-on-write list allows removal during iteration, and acting only when
                // remove returns true calls each waiting listener once.
                for (EngineInitListener listener : waiting) {
                    if (waiting.remove(listener)) {
                        listener.initSuccess(this);
                    }
                }
            }
        };
    }

    public final void registerObservers() {
        // Each observer releases and rebuilds the engines when it is added, so a second pair would
        // rebuild them on every initEngine call and again on every config change.
        if (observing) {
            return;
        }
        observing = true;
        ConfigManager.getInstance().getLiveData().observeForever(new Observer<ConfigEntity>() {
            @Override
            public void onChanged(@Nullable ConfigEntity entity) {
                // The uid is synced before applyConfig so an engine that applyConfig creates is
                // built with the current account.
                setUid(UserInfoManager.getInstance().getUid());
                lockEngine();
                applyConfig(entity);
            }
        });
        UserInfoManager.getInstance().getLiveData().observeForever(new Observer<UserInfoEntity>() {
            @Override
            public void onChanged(@Nullable UserInfoEntity entity) {
                // A user change only updates the uid; the engine is not released or reloaded.
                setUid(UserInfoManager.getInstance().getUid());
                lockEngine();
            }
        });
    }

    public final synchronized void lockEngine() {

    }

    /**
     * uid变化时更新记录的uid
     *
     * @param uid 账号uid
     */
    public final void setUid(String uid) {
        // An unchanged uid is a no-op; an empty uid is recorded here while the engine keeps its
        // previous one.
        if (!this.uid.equals(uid)) {
            this.uid = uid;
            if (engine != null && !TextUtils.isEmpty(uid)) {
                engine.setUid(uid);
            }
        }
    }

    public final void applyConfig(ConfigEntity entity) {
        // With an engine, any non-null config releases and reloads it; without one, an engine is
        // created only when a listener is waiting, so a config alone does not start it.
        if (engine != null && entity != null) {
            engine.releaseEngines();
            engine.reloadConfig(entity);
        } else if (entity != null && !waiting.isEmpty()) {
            createEngine(entity, null);
        }
    }

    /**
     * Holder whose static field gives the lazily created singleton.
     */
    public static final class EngineControllerHolder {
        public static EngineController INSTANCE = new EngineController();
    }
}

/*
 * Abstract activity that adds a speech recording engine on top of NetWorkAct. onCreate runs
 * preCreate, then initEngine, which takes the shared SDKRecorderWrapper from RaceSDK or builds one
 * from persisted config, and attaches mListener. The listener moves engine events onto the UI
 * thread and forwards them to the onRecordStart, onRecordFinished and onRecordError hooks,
 * resetting or raising the wrapper's error count on the way. Lifecycle overrides cancel recording
 * when the activity finishes, rebuild the SoundPoolUtil on each resume and call againStart after a
 * pause.
 */
package com.lanvifen.lanvifen_race.base;

import android.os.Bundle;

import com.lanvifen.lanvifen_race.RaceSDK;
import com.lanvifen.lanvifen_race.customview.SDKCustomDialog;
import com.lanvifen.lanvifen_race.entity.ConfigDataManager;
import com.lanvifen.lanvifen_race.entity.SDKRecorderWrapper;
import com.lanvifen.lanvifen_race.entity.SoundEngineCfgEntity;
import com.lanvifen.lanvifen_race.utils.EngineErrorUtil;
import com.lanvifen.lanvifen_race.utils.Logger;
import com.lanvifen.lanvifen_race.utils.SPManager;
import com.lanvifen.lanvifen_race.utils.SoundPoolUtil;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;
import speech.engine.RecordEventListener;

public abstract class SDKSoundEngineAct extends NetWorkAct implements
        ConfigDataManager.ConfigCallback {
    public SDKRecorderWrapper mRecorder;

    public boolean mNeedRecord = true;
    public boolean mIsVAD = false;
    public boolean mIshistory; //是否是听写历史记录

    /**
     * Gates the pause and resume work and releaseData; while false, no sound pool is created and
     * againStart is not called.
     */
    public boolean mIsInitialized = true;
    /**
     * Set in onPause and cleared in onResume, so againStart runs only when returning from a pause
     * and not on the first resume after onCreate.
     */
    private boolean mWasPaused = false;
    private long speech_timeout;
    public SoundPoolUtil soundPoolUtil;
    private SDKCustomDialog mPermitDialog;

    public int hw_type;

    // 录音SDK回调
    public RecordEventListener mListener = new RecordEventListener() {
        @Override
        public void onResult(final RecordResult recordResult, final String localPath, final String endReason, final String log, final int type) {
            // The error count is reset on a result. When RaceSDK has no wrapper, the activity's own
            // recorder holds the count.
            SDKSoundEngineAct.this.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            SDKRecorderWrapper wrapper = RaceSDK.init().getWrapper();
                            if (wrapper == null) {
                                wrapper = mRecorder;
                            }
                            wrapper.resetEngineErr();
                            SDKSoundEngineAct.this.onRecordFinished(recordResult, localPath, endReason, log);
                        }
                    });

        }

        @Override
        public void onVolume(int volume) {
        }

        @Override
        public void onStartEvaluate(String traceId, boolean isVad) {
            speech_timeout = System.currentTimeMillis();
        }

        public void onStatistical_Skegn(String trace, RecordResult value) {
        }

        @Override
        public void onError(final String error, int cost, RecordEngineFactory.RecordEngineType type, int happencount) {
            Logger.e(TAG, "RecordCallback onError=====> errorId=" + cost + " error=" + error + " type=" + type);
            SDKSoundEngineAct.this.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            // Same wrapper choice as onResult, so errors counted here are the ones
                            // a later result resets.
                            SDKRecorderWrapper wrapper = RaceSDK.init().getWrapper();
                            if (wrapper == null) {
                                wrapper = mRecorder;
                            }
                            wrapper.increaseEngineErr();
                            try {
                                // Config comes from RaceSDK's manager when one exists, else from
                                // SPManager. A null entity or any other exception in this block is
                                // printed and skipped, and onRecordError still runs.
                                ConfigDataManager configDataManager = RaceSDK.init().getConfigManager();
                                SoundEngineCfgEntity entity = null;
                                if (configDataManager == null) {
                                    entity = SPManager.getInstance(SDKSoundEngineAct.this.mContext).getSoundConfig();
                                } else {
                                    entity = configDataManager.getConfigEntity();
                                }
                                int maxErrCount = entity.getMax_speechErrorNum();
                                if (maxErrCount <= 0) {
                                    //如果不大于0,则默认为5次
                                    maxErrCount = 5;
                                }
                                // Example: with a configured max of 3, the third consecutive error
                                // and each later one reach EngineErrorUtil.isDefaultError until a
                                // result resets the count; a max of 0 behaves as 5.
                                if (wrapper.getEngineErrCt() >= maxErrCount) {
                                    EngineErrorUtil.isDefaultError(error);
                                }
                                //处理评测网络超时错误,强制重新初始化引擎
                                if ("评测网络超时(ENGINE ERR)".equals(error)) {
                                    initEngine(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SDKSoundEngineAct.this.onRecordError(error);
                        }
                    });
        }

        @Override
        public void onUploadFinished(RecordResult recordResult, String traceId, String audioUrl,
                                     long uploadCostMs, long tag) {
        }

        @Override
        public void onStartRecord() {
            SDKSoundEngineAct.this.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            SDKSoundEngineAct.this.onRecordStart();
                        }
                    });
        }

        @Override
        public void onPrepared(RecordEngineFactory.RecordEngineType type, long traceId) {
        }


        @Override
        public void onWarning(int type, String msg, String traceId) {
        }
    };

    /**
     * Prefers the wrapper shared through RaceSDK; otherwise builds one from the persisted sound
     * config and uid. Setting the listener on a shared wrapper moves its callbacks to this
     * activity, which is why onDestroy checks identity before clearing. With isForce, all engines
     * are released and the persisted config is re-applied, as onError does after the
     * network-timeout error.
     */
    private void initEngine(boolean isForce) {
        mRecorder = RaceSDK.init().getWrapper();
        if (mRecorder == null) {
            SoundEngineCfgEntity configEntity = SPManager.getInstance(this.mContext).getSoundConfig();
            String uid = SPManager.getInstance(SDKSoundEngineAct.this.mContext).getUid();
            mRecorder = new SDKRecorderWrapper(mContext, configEntity, uid, SDKRecorderWrapper.adjust);
        }
        mRecorder.setVad(mIsVAD);
        mRecorder.setListener(mListener);
        if (isForce) {
            mRecorder.releaseAllEngines();
            mRecorder.updateEngineSetting(SPManager.getInstance(mContext).getSoundConfig());
        }
    }

    /**
     * preCreate runs after NetWorkAct has built the request object and dialog but before the
     * engine is set up, so subclasses can set fields such as mIsVAD that initEngine reads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preCreate();
        initialize();
    }

    private void initialize() {
        initEngine(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener only if the recorder still holds this activity's, so a later
        // activity that took over a shared wrapper keeps its callbacks.
        if (mRecorder != null && mRecorder.getListener() == mListener) {
            mRecorder.setListener(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWasPaused = true;
        // Recording is cancelled only when the activity is finishing; an ordinary pause keeps it.
        if (this.isFinishing()) {
            releaseData();
        }
        // The sound pool is destroyed on every pause and rebuilt in onResume.
        if (mIsInitialized && soundPoolUtil != null) {
            soundPoolUtil.destroy();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsInitialized && mWasPaused) {
            againStart();
        }
        mWasPaused = false;
        if (mIsInitialized) {
            soundPoolUtil = new SoundPoolUtil();
        }
    }


    /**
     * Hook run in onCreate before the engine is initialized.
     */
    public void preCreate() {

    }

    /**
     * Cancels any recording; onPause calls this when the activity is finishing.
     */
    public void releaseData() {
        if (mIsInitialized) {
            if (mRecorder != null)
                mRecorder.cancelRecord();
        }
    }


    /**
     * Hook run on resume after a pause, when mIsInitialized is true.
     */
    public void againStart() {

    }

    /**
     * This and the next two hooks are always called on the UI thread by mListener.
     */
    public void onRecordFinished(RecordResult recordResult, String localPath, String endReason, String log) {

    }

    public void onRecordError(String error) {

    }

    public void onRecordStart() {
    }

    /**
     * Re-applies the persisted sound config to mRecorder, which initEngine set during onCreate.
     */
    @Override
    public void onConfigSuccess(SoundEngineCfgEntity config) {
        mRecorder.updateEngineSetting(SPManager.getInstance(mContext).getSoundConfig());
    }
}

/*
 * Base fragment for one recording-evaluation session. On create it runs preCreate, then gets a
 * recorder wrapper and attaches mListener to it. The wrapper is the shared one from RaceSDK if
 * there is one; otherwise it is a new one built from the stored sound config and uid. Engine
 * callbacks go through mListener and are posted to the UI thread, which then calls the overridable
 * hooks onRecordStart, onRecordFinished and onRecordError. A per-wrapper error count is cleared by
 * results and raised by errors. Once the count reaches the configured maximum, the message goes to
 * EngineErrorUtil, and a network-timeout message rebuilds the engines. The sound pool is created
 * on resume and destroyed on pause.
 */
package com.lanvifen.lanvifen_race.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvifen.lanvifen_race.RaceSDK;
import com.lanvifen.lanvifen_race.customview.SDKCustomDialog;
import com.lanvifen.lanvifen_race.entity.ConfigDataManager;
import com.lanvifen.lanvifen_race.entity.SDKRecorderWrapper;
import com.lanvifen.lanvifen_race.entity.SoundEngineCfgEntity;
import com.lanvifen.lanvifen_race.utils.DeviceInfoUtil;
import com.lanvifen.lanvifen_race.utils.EngineErrorUtil;
import com.lanvifen.lanvifen_race.utils.Logger;
import com.lanvifen.lanvifen_race.utils.SPManager;
import com.lanvifen.lanvifen_race.utils.SoundPoolUtil;
import com.lanvifen.engine.RecordEngineFactory;
import com.lanvifen.engine.RecordResult;

import speech.engine.RecordEventListener;

/**
 * 作用: 单篇录音评测的
 */
public abstract class SDKSoundEngineFragment extends EkwWebBaseFragment implements ConfigDataManager.ConfigCallback {
    /**
     * Set by initEngine and possibly the wrapper shared through RaceSDK, so settings changed here
     * also reach its other users.
     */
    public SDKRecorderWrapper mRecorder;
    public final String TAG = getClass().getSimpleName();
    public boolean mNeedRecord = true;
    public boolean mIshistory;// 是否是历史作业
    public boolean mIsVAD = false;
    private SDKCustomDialog mPermitDialog;
    public SoundPoolUtil soundPoolUtil;
    public int hw_type;// 当前fgt的作业类型
    public Activity mContext;
    /**
     * Starts true; gates sound pool creation and destruction and the recording cancel in
     * releaseData.
     */
    public boolean mIsInitialized = true;
    /**
     * Wall-clock milliseconds at which the engine last reported the start of evaluation.
     */
    private long speech_timeout;

    @Override
    public void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        // The host context is cast to Activity, so attaching to any other Context type throws
        // ClassCastException.
        mContext = (Activity) context;
    }

    /**
     * Hook run in onCreate before the engine is set up, so a subclass can set fields such as
     * mIsVAD that initEngine reads.
     */
    public void preCreate(){}

    public SDKSoundEngineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // preCreate must come before initialize, or the VAD flag applied by initEngine would be
        // the default false.
        preCreate();
        initialize();
    }
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window sizes are stored through DeviceInfoUtil before the base class builds the view.
        DeviceInfoUtil.setWindowWH(mActivity);
        DeviceInfoUtil.setWindowActualWH(mActivity);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsInitialized) {
            if (mIsInitialized) {
                againStart();
            }
        }
        // A fresh pool per resume pairs with the destroy in onPause, so the pool exists only while
        // the fragment is resumed.
        if (mIsInitialized) {
            soundPoolUtil = new SoundPoolUtil();
        }
    }

    public void againStart() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Recording is cancelled only when the activity is finishing; an ordinary pause leaves the
        // recorder running.
        if (mActivity.isFinishing()) {// Activity finishing
            releaseData();
        }
        if (mIsInitialized) {
            if (soundPoolUtil != null)
                soundPoolUtil.destroy();
        }
    }

    /**
     * Cancels any recording in progress; a null recorder is skipped.
     */
    public void releaseData() {
        if (mIsInitialized) {
            if (mRecorder != null)
                mRecorder.cancelRecord();
        }
    }

    @Override
    public void onConfigSuccess(SoundEngineCfgEntity data) {
        // Applies the sound config held by SPManager rather than the passed entity; mRecorder is
        // non-null here because initEngine in onCreate always assigns it.
        mRecorder.updateEngineSetting(SPManager.getInstance(mContext).getSoundConfig());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is detached only if it is still this fragment's, since a shared wrapper may
        // since have been given another fragment's listener.
        if (mRecorder != null && mRecorder.getListener() == mListener) {
            mRecorder.setListener(null);
        }
    }

    /**
     * Engine callbacks that affect the UI are re-posted with runOnUiThread before calling the
     * subclass hooks.
     */
    public RecordEventListener mListener = new RecordEventListener() {

        @Override
        public void onPrepared(RecordEngineFactory.RecordEngineType type, long timeconsuming) {
        }

        @Override
        public void onStartRecord() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRecordStart();
                }
            });
        }

        @Override
        public void onStartEvaluate(String text, boolean flag) {
            speech_timeout = System.currentTimeMillis();
        }

        public void onStatistical_Skegn(String s, RecordResult recordResult) {
        }

        @Override
        public void onResult(final RecordResult recordResult, final String recordDir, final String audioPath, final String resultJson, int extra) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SDKRecorderWrapper mRecorderWrapper = RaceSDK.init().getWrapper();
                    if (mRecorderWrapper == null) {
                        mRecorderWrapper = mRecorder;
                    }
                    // A result clears the error count. Without a shared wrapper, the fragment's
                    // own recorder holds the count.
                    mRecorderWrapper.resetEngineErr();
                    SDKSoundEngineFragment.this.onRecordFinished(recordResult, recordDir, audioPath, resultJson);
                }
            });
        }

        @Override
        public void onUploadFinished(final RecordResult recordResult, final String localPath, final String url, final long startTime, final long endTime) {
        }

        @Override
        public void onError(final String message, final int errorId, final RecordEngineFactory.RecordEngineType recordEngineType, int extra) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("recordResult", "type===================>" + recordEngineType.toString());
                    SDKRecorderWrapper mRecorderWrapper = RaceSDK.init().getWrapper();
                    if (mRecorderWrapper == null) {
                        mRecorderWrapper = mRecorder;
                    }
                    // Counted before the threshold check: with a maximum of 5, the fifth error
                    // with no result in between reaches 5 >= 5 and triggers EngineErrorUtil.
                    mRecorderWrapper.increaseEngineErr();
                    try {
                        ConfigDataManager mDataManager = RaceSDK.init().getConfigManager();
                        // Prefers the live config manager's entity and falls back to the stored
                        // config when RaceSDK has no manager.
                        SoundEngineCfgEntity mConfig = mDataManager == null ? SPManager.getInstance(mContext).getSoundConfig() : mDataManager.getConfigEntity();
                        int maxErrNum = mConfig.getMax_speechErrorNum();
                        // Zero or negative means no usable limit, so 5 is used.
                        if (maxErrNum <= 0){
                            maxErrNum = 5;
                        }
                        // Uses >=, so every further error keeps triggering until a result resets
                        // the count.
                        if (mRecorderWrapper.getEngineErrCt() >= maxErrNum) {
                            EngineErrorUtil.isDefaultError(message);
                        }
                        // 评测网络超时时重新初始化引擎
                        if ("评测网络超时(ENGINE ERR)".equals(message)) {
                            // Re-fetches the wrapper, reattaches the listener, releases all
                            // engines and reapplies the stored config.
                            initEngine(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onRecordError(message);
                }
            });
        }

        @Override
        public void onVolume(int volume) {

        }

        @Override
        public void onWarning(int warningId, final String warningMsg, final String description) {
        }
    };

    /**
     * Empty hooks for subclasses; all three are called on the UI thread by mListener.
     */
    public void onRecordStart() {

    }

    public void onRecordError(String message) {

    }

    public void onRecordFinished(RecordResult recordResult, String recordDir, String audioPath, final String jsonResult) {

    }

    private void initEngine(boolean needChange) {
        // A shared wrapper from RaceSDK takes priority; a new one is built only when none is
        // registered.
        mRecorder = RaceSDK.init().getWrapper();
        if (mRecorder == null) {
            mRecorder = new SDKRecorderWrapper(mContext, SPManager.getInstance(mContext).getSoundConfig(), SPManager.getInstance(mContext).getUid(), SDKRecorderWrapper.adjust);
        }
        mRecorder.setVad(mIsVAD);
        mRecorder.setListener(mListener);
        // In this class true comes only from the network-timeout path; the first setup from
        // onCreate passes false.
        if (needChange) {
            mRecorder.releaseAllEngines();
            mRecorder.updateEngineSetting(SPManager.getInstance(mContext).getSoundConfig());
        }
    }

    private void initialize() {
        initEngine(false);
    }


}

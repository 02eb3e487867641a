/*
 * Holds a single shared instance whose LiveData values let classes pass messages to each other:
 * whether a dialog is shown, a status bar color and a checked tab id. Getters hand out the
 * MutableLiveData objects themselves, so any holder can both observe and write them.
 */
package com.lanvifen.data.study;

import androidx.lifecycle.MutableLiveData;

/**
 * 全局监听，监听消息介质的变化.
 * 用于处理类之间的消息通知.
 */
public class GlobalMonitor {

    public static final String TAG = "GlobalMonitorManager";

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final GlobalMonitor instance = new GlobalMonitor();

    //私有化构造参数
    private GlobalMonitor() {
    }

    public static GlobalMonitor getInstance() {
        return instance;
    }

    //--------------------------------------------------------------------------------------------------

    /**
     * 是否显示dialog.
     */
    private final MutableLiveData<Boolean> hasShowDialog = new MutableLiveData<>(true);

    /**
     * hasShowDialog starts as true, so observers see true before any call to setHasShowDialog.
     */
    public MutableLiveData<Boolean> getHasShowDialog() {
        return hasShowDialog;
    }

    /**
     * 设置了状态栏颜色.
     */
    private final MutableLiveData<Integer> statusBarColor = new MutableLiveData<>();

    public MutableLiveData<Integer> getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * 选中的tab item.
     */
    private final MutableLiveData<Integer> tabCheckedId = new MutableLiveData<>();

    public MutableLiveData<Integer> getTabCheckedId() {
        return tabCheckedId;
    }

    //--------------------------------------------------------------------------------------------------


    /**
     * 设置是否显示dialog并发送ui更新.
     *
     * @param hasShowDialog 是否显示..
     */
    public void setHasShowDialog(boolean hasShowDialog) {
        // postValue may be called off the main thread; observers get the value later on the main
        // thread.
        this.hasShowDialog.postValue(hasShowDialog);
    }
}

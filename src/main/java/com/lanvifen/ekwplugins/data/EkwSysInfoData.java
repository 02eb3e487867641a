/*
 * Builds a snapshot of device and session details for the JS bridge. Platform, OS version,
 * network, brand-model, token and local IP are always assigned. The other fields are set only when
 * their names appear as space-separated tokens in the request string, and stay null otherwise.
 * Token and uid are copied from the bridge's CommonData.
 */
package com.lanvifen.ekwplugins.data;

import android.content.Context;
import android.media.AudioManager;

import com.lanvifen.ekwplugins.jsbridge.EkwJsBridge;
import com.lanvifen.ekwplugins.utils.DeviceInfoUtils;

import app.util2.DeviceInfo;

/**
 * 自定义，读取系统信息
 */
public class EkwSysInfoData {

    //获取
    public class Request {
        /**
         * Space-separated list of field names to fill, such as "uid ram volume".
         */
        public String request;
        public String callBack = "";
    }

    public String platform = "Android";
    public String osVersion = null;
    public String network = null;
    public String agent = null;
    public String token = null;
    public String device = null;
    public String IMEI = null;
    public String uid = null;
    public String ram = null;
    public String cpu = null;
    public String screenWidth = null;
    public String screenHeight = null;
    public String volume = null;
    public String localIp = null;

    /**
     * 获取系统信息
     *
     * @param request getSysInfo参数
     * @param context 上下文
     * @param c JS基础数据
     * @return 系统信息
     */
    public static EkwSysInfoData generateSysInfoData(String request, Context context, EkwJsBridge.CommonData c) {
        EkwSysInfoData data = new EkwSysInfoData();
        data.osVersion = DeviceInfo.getOsVersion();
        data.network = DeviceInfoUtils.getNetworkString(context);
        data.device = DeviceInfo.getBrand() + " - " + DeviceInfo.getModel();
        data.token = c.token;
        data.localIp = DeviceInfoUtils.getIPAddress();

        // Screen size is read once up front, even when neither screen field is requested; index 0
        // is used as width and index 1 as height.
        int[] screenSize = DeviceInfoUtils.getScreenSize(context);

        if (request != null) {
            // Splits on single spaces only, so tokens must match exactly. Unknown or empty tokens
            // fall through the switch, and a repeated token just sets the same field again.
            String[] sysInfos = request.split(" ");

            for (String info : sysInfos) {
                switch (info) {
                    case "uid":
                        data.uid = c.uid;
                        break;
                    case "IMEI":
                        data.IMEI = DeviceInfo.getImei();
                        break;
                    case "ram":
                        // Divides the getMemSize() value by 1024 before adding the unit, e.g.
                        // 4194304 gives "4096MB".
                        data.ram = DeviceInfoUtils.getMemSize() / 1024 + "MB";
                        break;
                    case "cpu":
                        data.cpu = DeviceInfoUtils.getCpuType();
                        break;
                    case "screenWidth":
                        data.screenWidth = String.valueOf(screenSize[0]);
                        break;
                    case "screenHeight":
                        data.screenHeight = String.valueOf(screenSize[1]);
                        break;
                    case "volume":
                        // Volume stays null when there is no context. The percent uses integer
                        // division: a current level of 7 with a max of 15 gives 700 / 15 = 46.
                        if (context != null) {
                            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                            int maxVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            int currentVolum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            int percent = currentVolum * 100 / maxVolum;
                            data.volume = String.valueOf(percent);
                        }
                        break;
                }
            }
        }

        return data;
    }

}

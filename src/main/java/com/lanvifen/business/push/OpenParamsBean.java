/*
 * Carries the parameters for opening a page: the URL, data for the H5 page, display flags and
 * routing data, all of which can be sent between components as a Parcelable. getClassName and
 * getRouter read the routing map intentData and return trimmed values or null. writeToParcel and
 * the Parcel constructor handle the fields in one fixed order, writing each map as its size
 * followed by key and value pairs, so a change to one must be mirrored in the other.
 */
package com.lanvifen.business.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>description:打开的参数封装类</p>
 */
public class OpenParamsBean implements Parcelable {
    /**
     * 待加载的url
     */
    public String url;
    /**
     * 向H5页面传递的参数
     */
    public Map<String, String> data = new HashMap<>();
    /**
     * 当前响应的页面是否放在当前页面之上
     */
    public boolean retain = true;
    /**
     * 新页面打开后 退出新页面是否要刷新当前打开的页面，默认为不刷新
     */
    public boolean needRefresh;
    /**
     * 退出新页面的动画效果，默认为none 不使用动画
     */
    public String anim = "none";
    /**
     * 是否全屏 false 不全屏 就是有titlebar  true 全屏 无titlebar
     */
    public boolean fullScreen;
    public String callBack;
    /**
     * 页面标题
     */
    public String title;
    /**
     * 是否显示本地titlebar
     */
    public boolean localTitleBar;

    /**
     * 路由相关Bean
     */
    public Map<String, String> intentData = new HashMap<>();

    public String getClassName() {
        // Returns null when intentData is null or empty, or when it has neither key;
        // "className_android" wins over "className" when both exist.
        if (intentData != null && !intentData.isEmpty()) {
            if (intentData.containsKey("className_android"))
                return intentData.get("className_android").trim();
            else if (intentData.containsKey("className"))
                return intentData.get("className").trim();
        }
        return  null;
    }

    public String getRouter() {
        // Only the "router_android" key counts here; unlike getClassName, there is no second key
        // to fall back on.
        if (intentData != null && !intentData.isEmpty() && intentData.containsKey("router_android"))
            return intentData.get("router_android").trim();
        return  null;
    }

    @Override
    public String toString() {
        return "OpenParamsBean{" +
                "url='" + url + '\'' +
                ", data=" + data +
                ", retain=" + retain +
                ", needRefresh=" + needRefresh +
                ", anim='" + anim + '\'' +
                ", fullScreen=" + fullScreen +
                ", callBack='" + callBack + '\'' +
                ", title='" + title + '\'' +
                ", localTitleBar=" + localTitleBar +
                ", intentData=" + intentData.toString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        // The size is written first so the constructor knows how many key and value string pairs
        // follow.
        dest.writeInt(this.data.size());
        for (Map.Entry<String, String> entry : this.data.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // Each boolean is stored as one byte, 1 or 0, and read back with any nonzero value meaning
        // true.
        dest.writeByte(this.retain ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needRefresh ? (byte) 1 : (byte) 0);
        dest.writeString(this.anim);
        dest.writeByte(this.fullScreen ? (byte) 1 : (byte) 0);
        dest.writeString(this.callBack);
        dest.writeString(this.title);
        dest.writeByte(this.localTitleBar ? (byte) 1 : (byte) 0);
        dest.writeInt(this.intentData.size());
        for (Map.Entry<String, String> entry : this.intentData.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Fields keep their declared defaults: retain is true, anim is "none" and both maps are empty.
     */
    public OpenParamsBean() {
    }

    public OpenParamsBean(Parcel in) {
        this.url = in.readString();
        int dataSize = in.readInt();
        // The map read from the parcel replaces the default one, and a size of 0 gives an empty
        // map.
        this.data = new HashMap<>(dataSize);
        for (int i = 0; i < dataSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.data.put(key, value);
        }
        // Reads must follow the write order in writeToParcel exactly; reading one field out of
        // order would shift every later value.
        this.retain = in.readByte() != 0;
        this.needRefresh = in.readByte() != 0;
        this.anim = in.readString();
        this.fullScreen = in.readByte() != 0;
        this.callBack = in.readString();
        this.title = in.readString();
        this.localTitleBar = in.readByte() != 0;
        int intentDataSize = in.readInt();
        this.intentData = new HashMap<>(intentDataSize);
        for (int i = 0; i < intentDataSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.intentData.put(key, value);
        }
    }

    /**
     * The Android framework uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<OpenParamsBean> CREATOR = new Creator<OpenParamsBean>() {
        @Override
        public OpenParamsBean createFromParcel(Parcel source) {
            return new OpenParamsBean(source);
        }

        @Override
        public OpenParamsBean[] newArray(int size) {
            return new OpenParamsBean[size];
        }
    };
}

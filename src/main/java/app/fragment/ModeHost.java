package app.fragment;

import androidx.fragment.app.Fragment;

import app.event.EventListener;

import org.jetbrains.annotations.NotNull;

/**
 * 业务模式与视图交互接口
 */
public interface ModeHost {

    /** 获取 Fragment */
    @NotNull
    Fragment getFragment();

    /** 设置事件监听 */
    void setEventListener(@NotNull EventListener listener);

    /** 处理返回 */
    boolean onBackPressed();

}

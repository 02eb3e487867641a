/*
 * ARouter provider contract for selecting a main tab by index and toggling the badge on that tab.
 */
package com.lanvifen.app.api.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * @Name：TabApi
 */
public interface TabApi extends IProvider {
    void check(int index);

    void setBadgeVisibility(int index, boolean visibility);
}

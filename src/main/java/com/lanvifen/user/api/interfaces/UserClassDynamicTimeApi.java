/*
 * An ARouter provider interface for passing on a class time string.
 */
package com.lanvifen.user.api.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface UserClassDynamicTimeApi extends IProvider {

    void setClassDynamicTime(String classTime);

}

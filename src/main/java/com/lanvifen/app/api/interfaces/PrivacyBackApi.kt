package com.lanvifen.app.api.interfaces

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 隐私声明接口
 */
interface PrivacyBackApi: IProvider {
    /**
     * 注册隐私声明拒绝后的处理
     */
    fun privacyBack()

}

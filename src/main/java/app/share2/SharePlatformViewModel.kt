/*
 * Holds five observable on/off flags for share targets, each starting true and set once at
 * construction from the shared config.
 */
package app.share2

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import com.lanvifen.data.config.ConfigEntity
import com.lanvifen.data.config.ConfigManager

class SharePlatformViewModel : ViewModel() {
    val qqEnabled = ObservableBoolean(true)
    val qzoneEnabled = ObservableBoolean(true)
    val wechatEnabled = ObservableBoolean(true)
    val wechatMomentsEnabled = ObservableBoolean(true)
    val sinaWeiboEnabled = ObservableBoolean(true)

    init {
        // Runs only if the config is already loaded; a flag turns off only for exactly "F", so
        // null or any other value leaves it on.
        ConfigManager.getInstance().liveData.value?.sharePlatform?.let { bean ->
            qqEnabled.set("F" != bean.qq)
            qzoneEnabled.set("F" != bean.qzone)
            wechatEnabled.set("F" != bean.wechat)
            wechatMomentsEnabled.set("F" != bean.wechatmoments)
            sinaWeiboEnabled.set("F" != bean.sinaweibo)
        }
    }
}

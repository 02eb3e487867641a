/*
 * Binds each VoiceBean to a row in other users' dubbing history, showing the cover, play count,
 * title and a VIP badge. The badge image follows the exclusive flag in ConfigManager. The badge is
 * shown only when the user is not a cloud VIP for the spoken module and the item's isVip string
 * equals "1".
 */
package tutor.dubbing.data

import android.widget.ImageView
import app.base.VipStatus
import app.util2.StringUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.vip.VipCloudEntity
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.imageloader.ImageLoaderManager
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.entity.VoiceBean

class SeldaDorOtherHistoryAdapter : BaseQuickAdapter<VoiceBean, BaseViewHolder>(R.layout.tutor_item_funny_dubbing_other_history) {

    override fun convert(holder: BaseViewHolder, item: VoiceBean) {
        // The cover is loaded on every bind, with no check against the view's current tag.
        ImageLoaderManager.getInstance().loadImage(holder.getView<ImageView>(R.id.iv_video),
                item.img_url,
                R.drawable.tutor_video_load_before)
        holder.setText(R.id.tv_playcount, item.readNum)
                .setText(R.id.tv_title, item.name)
        if (ConfigManager.getInstance().isExclusive()) {
            holder.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip_exclusive)
        } else {
            holder.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip)
        }
        // The cloud module is only looked up for the cloud VIP edition; without it the user counts as not VIP
        var moduleModel: VipCloudEntity.CloudModule? = null
        if (VipDataManager.getInstance().configEntity.type == VipDataManager.VIPType.mCloudVIP){
            moduleModel = VipStatus().getCloudModule()
        }
        val is_vip = if (moduleModel != null) moduleModel.spoken.is_vip else false
        // An empty isVip string, or any value other than "1" such as "0", hides the badge, and so
        // does a user who is a cloud VIP.
        if (!is_vip && !StringUtils2.isEmpty(item.isVip)) {
            holder.setVisible(R.id.iv_vip, item.isVip == "1")
        } else {
            holder.setVisible(R.id.iv_vip, false)
        }
    }

}

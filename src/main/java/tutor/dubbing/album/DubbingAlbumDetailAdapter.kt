/*
 * Binds each VoiceBean to one row of a dubbing album: cover image with a loading placeholder, play
 * count, title, a done mark shown only when done is "1", and a difficulty icon. It also sets a VIP
 * badge. Which badge drawable is used follows ConfigManager's global exclusive flag. Whether the
 * badge shows depends on the user's VIP state and on the item's isVip string.
 */
package tutor.dubbing.album

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.imageloader.ImageLoaderManager
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.entity.VoiceBean
import app.base.VipStatus
import app.params.DifficultyIcons
import app.util2.StringUtils2

class DubbingAlbumDetailAdapter : BaseQuickAdapter<VoiceBean, BaseViewHolder>(R.layout.tutor_item_dubbing_album_detail) {
    override fun convert(holder: BaseViewHolder, item: VoiceBean) {
        ImageLoaderManager.getInstance().loadImage(holder.getView(R.id.iv_video), item.img_url, R.drawable.tutor_video_load_before)
        holder.setText(R.id.tv_play_count, item.readNum)
        holder.setText(R.id.tv_title, item.name)
        holder.setVisible(R.id.iv_done, "1" == item.done)//只用于已完成标识图是否显示

        val ivDifficulty = holder.getView<ImageView>(R.id.iv_difficulty)
        ivDifficulty.setImageResource(DifficultyIcons.getDifficultyIcon(item.difficulty))
        //重配音小贴图
        val instance = ConfigManager.getInstance()
        // The badge drawable depends on the global exclusive flag; whether it shows is decided
        // below.
        if (instance.isExclusive) {
            holder.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip_exclusive)
        } else {
            holder.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip)
        }
        //重配音小贴图
        val isVip = VipDataManager.getInstance().configEntity.type == VipDataManager.VIPType.mCloudVIP && VipStatus().cloudModule.spoken.is_vip
        // A user who passes that check never sees the badge. The badge is also hidden when the
        // item's isVip text is empty.
        if (isVip || StringUtils2.isEmpty(item.isVip.toString())) {//如果是会员,或者返回的开音  是空,均为非重配音视频
            holder.setVisible(R.id.iv_vip, false)
        } else {
            // Only the exact string "1" shows the badge; any other value hides it.
            if ("1" == item.isVip) {
                holder.setVisible(R.id.iv_vip, true)
            } else {
                holder.setVisible(R.id.iv_vip, false)
            }
        }
    }
}

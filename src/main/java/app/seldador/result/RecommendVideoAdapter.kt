/*
 * Binds each recommended video to the item layout: a VIP badge, a special-versus-normal
 * presentation, progress or count text, the difficulty icon and a rounded cover image. VIP status
 * is read once when the adapter is built, so every row uses that snapshot.
 */
package app.seldador.result

import android.view.View
import android.widget.ImageView
import app.base.VipStatus
import app.params.DifficultyIcons
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.vip.CommonVIPPowerEntity
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.imageloader.ImageLoaderManager
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.entity.RecommendVideoEntity

class RecommendVideoAdapter :
    BaseQuickAdapter<RecommendVideoEntity, BaseViewHolder>(R.layout.tutor_item_recommend_video) {

    /**
     * This is fixed at construction, so a later change in membership only shows up with a new
     * adapter.
     */
    private var isVipUser = false

    init {
        //vip权益
        val data = VipDataManager.getInstance().liveData.value as CommonVIPPowerEntity?
        data?.let {
            // Both the cloud VIP type and the spoken module flag must hold. If the live data has
            // no value, this stays false.
            isVipUser = VipDataManager.VIPType.mCloudVIP == it.type && VipStatus().cloudModule.spoken.is_vip
        }
    }

    override fun convert(holder: BaseViewHolder, item: RecommendVideoEntity) {

        // The badge drawable is chosen even for rows where the badge ends up hidden.
        if (ConfigManager.getInstance().isExclusive) {
            holder.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip_exclusive)
        } else {
            holder.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip)
        }

        // VIP users never see the badge. For other users it shows only when isVip is exactly "1",
        // so "0" or null hides it.
        if (isVipUser) {
            holder.setGone(R.id.iv_vip, true)
        } else {
            holder.setGone(R.id.iv_vip, "1" != item.isVip)
        }

        val isSpecial = "special" == item.type
        holder.setGone(R.id.tv_special, !isSpecial)
        holder.setGone(R.id.iv_video_cover_play, isSpecial)
        holder.setGone(R.id.tv_special, !isSpecial)
        // setVisible hides the icon but keeps its space, unlike setGone.
        holder.setVisible(R.id.iv_difficulty, !isSpecial)
        if (isSpecial) {
            // With finish 3 and total 10, both numbers fill the finish format. With finish 0, only
            // the total is shown.
            if (item.finish > 0) {
                holder.setText(
                    R.id.tv_finish_num,
                    String.format(
                        context.getString(R.string.tutor_audio_finish_num),
                        item.finish,
                        item.total
                    )
                )
            } else {
                holder.setText(
                    R.id.tv_finish_num,
                    String.format(context.getString(R.string.tutor_audio_total_num), item.total)
                )
            }
        } else {
            val difficulty = holder.getView<View>(R.id.iv_difficulty) as ImageView
            difficulty.setImageResource(DifficultyIcons.getDifficultyIcon(item.difficulty))
        }
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_number, item.readNum)
        // The placeholder shows until the cover loads, and 20 is passed as the rounding value.
        ImageLoaderManager.getInstance().loadRoundedImage(
            holder.getView<View>(R.id.iv_video) as ImageView,
            item.img_url,
            R.drawable.tutor_video_load_before,
            20
        )
    }
}

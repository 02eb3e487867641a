/*
 * Binds each SeldaDorListEntity to a dubbing list row with its cover, play count, difficulty icon,
 * title, done mark and VIP badge. The vipOnly flag, set through the second constructor, changes
 * only whether finished VIP items show the done mark. The badge style comes from the global
 * config, and its visibility depends on the user's cloud VIP state.
 */
package app.tutor.dubbing.label

import android.widget.ImageView
import app.base.VipStatus
import app.params.DifficultyIcons
import app.util2.Logger3
import app.util2.StringUtils2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanvifen.data.config.ConfigManager
import com.lanvifen.data.vip.VipDataManager
import com.lanvifen.imageloader.ImageLoaderManager
import com.lanvifen.tutor.core.R
import com.lanvifen.tutor.entity.SeldaDorListEntity

class SeldaDorListAdapter : BaseQuickAdapter<SeldaDorListEntity, BaseViewHolder> {
    constructor() : super(R.layout.tutor_item_dubbing_select_all_list)

    /**
     * The primary constructor runs first and sets the layout, then vipOnly is set; with the
     * no-argument constructor vipOnly stays false.
     */
    constructor(vipOnly: Boolean) : this() {
        this.vipOnly = vipOnly
    }

    private val TAG = "SeldaDorListAdapter"

    var vipOnly = false

    override fun convert(holder: BaseViewHolder, item: SeldaDorListEntity) {
        try {
            // The cover is reloaded only when the view's tag differs from chap_img. Any exception
            // here is logged, and the rest of the row is still bound.
            if(item.unit.ext.chap_img!=holder.getView<ImageView>(R.id.iv_video).tag){
                ImageLoaderManager.getInstance().loadImage(holder.getView(R.id.iv_video), item.unit.ext.chap_img, R.drawable.tutor_video_load_before)
            }
        } catch (e: Exception) {
            Logger3.error(TAG, "e——>$e")
        }

        holder.setText(R.id.tv_playcount, item.readNum)
        holder.getView<ImageView>(R.id.iv_difficulty).setImageResource(DifficultyIcons.getDifficultyIcon(item.difficulty))
        holder.setText(R.id.tv_title, item.name)
        if (ConfigManager.getInstance().isExclusive()) {
            holder.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip_exclusive)
        } else {
            holder.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip)
        }
        // With done 1 and isVip 1 the mark shows only if vipOnly is true. With done 1 and any
        // other isVip it shows. Any done other than 1 hides it.
        if (item.done == 1) {
            if(item.isVip==1){
                holder.setVisible(R.id.iv_done, vipOnly)
            }else{
                holder.setVisible(R.id.iv_done, true)
            }
        } else {
            holder.setVisible(R.id.iv_done,false)
        }
        // Cloud VIP members never see the VIP badge; otherwise it follows the item's flag
        if (VipDataManager.getInstance().configEntity.type == VipDataManager.VIPType.mCloudVIP && VipStatus().getCloudModule().spoken.is_vip){
            holder.setVisible(R.id.iv_vip, false)
        }else if (!StringUtils2.isEmpty(item.isVip.toString())) {
            holder.setVisible(R.id.iv_vip, if (item.isVip == 1) true else false)
        }else{
            holder.setVisible(R.id.iv_vip, false)
        }

    }

    /**
     * Hands datalist to setList, which replaces the adapter's whole data set.
     */
    fun replaceItems(datalist: List<SeldaDorListEntity>) {
        super.setList(datalist)
    }
}

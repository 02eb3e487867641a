/*
 * Binds video rows of the dubbing list into a fixed item layout. Each row gets a cover, play
 * count, title, a difficulty icon, a done mark and a VIP badge. The done mark and the badge depend
 * on the row's own flags and on the user's VIP state, read from VipDataManager. LoadMoreModule
 * enables BaseQuickAdapter's load-more support for this list.
 */
package app.seldador.list;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.SeldaDorListNewEntity;

import app.base.VipStatus;
import app.params.DifficultyIcons;
import app.util2.StringUtils2;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class SeldaDorListAdapter extends BaseQuickAdapter<SeldaDorListNewEntity.ListBean, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule {

    /**
     * Read once when the adapter is built, so later changes to the VIP live data do not reach rows
     * bound after that.
     */
    public boolean oralDubbingEnabled = ((CommonVIPPowerEntity) VipDataManager.getInstance().getLiveData().getValue()).oral_dubbing_can_do;

    public SeldaDorListAdapter(@Nullable List<SeldaDorListNewEntity.ListBean> data) {
        super(R.layout.tutor_item_funny_dubbing_all_part_list, data);
    }

    @Override
    public void convert(BaseViewHolder holder, SeldaDorListNewEntity.ListBean bean) {
        ImageLoaderManager.getInstance().loadImage(((ImageView) holder.getView(R.id.iv_video)), bean.getImg_url(), R.drawable.tutor_video_load_before);
        holder.setText(R.id.tv_playcount, bean.getReadNum());
        holder.setText(R.id.tv_title, bean.getName());
        // The exclusive config only switches which badge drawable is used; whether the badge shows
        // is decided further down.
        if (ConfigManager.getInstance().isExclusive()) {
            holder.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip_exclusive);
        } else {
            holder.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip);
        }
        ((ImageView) holder.getView(R.id.iv_difficulty)).setImageResource(DifficultyIcons.getDifficultyIcon(bean.getDifficulty()));
        // The done mark shows when done is "1" and either the video is not VIP or oral dubbing is
        // enabled. For example, done "1", is_vip "1" and oralDubbingEnabled false hides it.
        if (bean.getDone().equals("1")) {
            if (bean.getIs_vip().equals("1")) {
                if (oralDubbingEnabled) {
                    holder.setVisible(R.id.iv_done, true);
                } else {
                    holder.setVisible(R.id.iv_done, false);
                }
            } else {
                holder.setVisible(R.id.iv_done, true);
            }
        } else {
            holder.setVisible(R.id.iv_done, false);
        }

        // The spoken privilege needs both the cloud VIP type and a VIP flag on the spoken module
        // of the cloud status.
        boolean hasSpokenPrivilege = VipDataManager.getInstance().getConfigEntity().type.equals(VipDataManager.VIPType.mCloudVIP)
                && new VipStatus().getCloudModule().spoken.is_vip;
        // The badge shows only for users without that privilege and only when is_vip is "1". A
        // null is_vip becomes "null", passes the empty check and is then hidden by the "1" test.
        if (!hasSpokenPrivilege && !StringUtils2.isEmpty(String.valueOf(bean.getIs_vip()))) {
            if ("1".equals(bean.getIs_vip())) {
                holder.setVisible(R.id.iv_vip, true);
            } else {
                holder.setVisible(R.id.iv_vip, false);
            }
        } else {
            holder.setVisible(R.id.iv_vip, false);
        }
    }
}

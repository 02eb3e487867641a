/*
 * Binds each entry of the dubbing list to a row view by loading its cover image, filling in play
 * count, title and difficulty icon, and deciding how the VIP badge looks and whether it shows. The
 * badge artwork depends only on global config, and its visibility depends on both the user's cloud
 * VIP status and the entry's own VIP flag.
 */
package tutor.funny.dubbing;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.vip.VipCloudEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.SeldaDorListNewEntity;

import app.base.VipStatus;
import app.util2.StringUtils2;
import app.params.DifficultyIcons;

import java.util.List;

public class SeldaDorAdapter extends BaseQuickAdapter<SeldaDorListNewEntity.ListBean, BaseViewHolder> {

    public SeldaDorAdapter(int layoutResId, @Nullable List<SeldaDorListNewEntity.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SeldaDorListNewEntity.ListBean item) {

        ImageView imageView = helper.getView(R.id.iv_video);

        // The same drawable serves as the placeholder and the error image, so a recycled row shows
        // that drawable instead of its previous cover until the new image arrives or fails.
        Glide
                .with(imageView.getContext())
                .load(item.getImg_url())
                .apply(new RequestOptions().error(R.drawable.tutor_video_load_before).placeholder(R.drawable.tutor_video_load_before)).into(imageView);
        helper.setText(R.id.tv_playcount, item.getReadNum());
        helper.setText(R.id.tv_title, item.getName());
        ImageView ivDifficulty = helper.getView(R.id.iv_difficulty);
        int ivDifficultyId = DifficultyIcons.getDifficultyIcon(item.getDifficulty());
        ivDifficulty.setImageResource(ivDifficultyId);
        // Only the artwork is picked here, the same for every row. Whether the badge is visible is
        // decided further down.
        if (ConfigManager.getInstance().isExclusive()) {
            helper.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip_exclusive);
        } else {
            helper.setBackgroundResource(R.id.iv_vip, R.drawable.tutor_ic_dubbing_vip);
        }
        // Stays false unless the VIP config type is cloud VIP and a cloud module exists, in which
        // case it takes the spoken module's flag. Under any other VIP type the badge depends only
        // on the entry.
        boolean is_vip = false;
        if (VipDataManager.getInstance().getConfigEntity().type.equals(VipDataManager.VIPType.mCloudVIP)) {
            VipCloudEntity.CloudModule cloudModule = new VipStatus().getCloudModule();
            if (cloudModule != null) {
                is_vip = cloudModule.spoken.is_vip;
            }
        }
        // The empty check runs first, so equals only sees a non-empty flag. For example, a non-VIP
        // user sees the badge for flag "1" and no badge for "0" or an empty flag, while a spoken
        // VIP never sees it.
        if (is_vip || StringUtils2.isEmpty(item.getIs_vip())) {
            helper.setVisible(R.id.iv_vip, false);
        } else if (item.getIs_vip().equals("1")) {
            helper.setVisible(R.id.iv_vip, true);
        } else {
            helper.setVisible(R.id.iv_vip, false);
        }
    }
}

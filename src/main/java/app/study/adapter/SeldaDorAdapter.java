/*
 * Binds each list entry to a row: it loads the cover image once per URL, picks a difficulty icon
 * from the entry's difficulty code, fills in the read count and name, and decides whether the VIP
 * badge is shown. The badge image comes from the global exclusive flag in ConfigManager. Its
 * visibility depends first on the current VIP state held by VipDataManager and then on the entry's
 * own is_vip value. getDifficultyDrawable is the mapping helper that convert calls.
 */
package app.study.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.vip.CommonVIPPowerEntity;
import com.lanvifen.data.vip.VipCloudEntity;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.entity.SeldaDorListBean;

import app.base.VipStatus;
import app.base.recycler.BaseViewHolder2;
import app.util2.Logger2;
import app.util2.StringUtils2;

import java.util.List;

public class SeldaDorAdapter extends BaseQuickAdapter<SeldaDorListBean, BaseViewHolder2> {
    /**
     * Refers to the list object passed to the constructor; it may be null, since that parameter is
     * nullable.
     */
    public List<SeldaDorListBean> beans;
    public SeldaDorAdapter(int layoutResId, @Nullable List<SeldaDorListBean> data, Context context) {
        super(layoutResId, data);
        this.beans = data;
    }
    @Override
    public void convert(BaseViewHolder2 helper, SeldaDorListBean item) {
        if (item == null) return;
        try {
            // The URL is stored as the view's tag after loading, so a recycled row that already
            // shows this URL skips the reload. Any exception in this block is caught and logged,
            // so binding the rest of the row still goes on.
            if(!item.getImg_url().equals(helper.getView(R.id.iv_video).getTag())) {
                ImageLoaderManager.getInstance().loadImage((ImageView) helper.getView(R.id.iv_video), item.getImg_url(), R.mipmap.study_video_load_before);
                helper.getView(R.id.iv_video).setTag(item.getImg_url());
            }
        } catch (Exception e) {
            Logger2.error(TAG, "e——>" + e.toString());
        }
        ((ImageView) helper.getView(R.id.iv_difficulty)).setImageResource(getDifficultyDrawable(item.getDifficulty()));
        helper.setText(R.id.tv_playcount, item.getReadNum());
        helper.setText(R.id.tv_title, item.getName());
// 判断是班级还是专属
        if (ConfigManager.getInstance().isExclusive()) {
            helper.setImageResource(R.id.iv_vip, R.mipmap.study_ic_dubbing_vip_exclusive);
        } else {
            helper.setImageResource(R.id.iv_vip, R.mipmap.study_ic_dubbing_vip);
        }

        // Becomes true only when the current VIP type is the cloud VIP type and a cloud module
        // exists whose spoken entry reports VIP.
        boolean sepken = false;
        // Reads the latest value held by the shared live data; it is used without a null check, so
        // a value must be set before rows bind.
        CommonVIPPowerEntity value = VipDataManager.getInstance().getLiveData().getValue();
        if(value.type.equals(VipDataManager.VIPType.mCloudVIP)){
            VipStatus vipStatus = new VipStatus();
            VipCloudEntity.CloudModule cloudModule = vipStatus.getCloudModule();
            if(cloudModule != null) {
                sepken = cloudModule.spoken.is_vip;
            }
        }


        //云会员已开通口语权限时 不显示会员标识
        if(sepken){
            helper.setVisible(R.id.iv_vip,false);
        }else if(StringUtils2.isEmpty(item.getIs_vip())){
            helper.setVisible(R.id.iv_vip,false);
        }else {

            if (item.getIs_vip().equals("1")) {
                helper.setVisible(R.id.iv_vip, true);
            } else {
                helper.setVisible(R.id.iv_vip, false);
            }
        }
    }
    /**
     * Null, empty or "2" gives the middle icon and "1" gives easy; any other string, such as "3",
     * gives high.
     */
    public final int getDifficultyDrawable(String value) {
        if (value == null || value.isEmpty()) {
            return R.drawable.common_difficulty_middle;
        }
        if (value.equals("1")) {
            return R.drawable.common_difficulty_easy;
        }
        if (value.equals("2")) {
            return R.drawable.common_difficulty_middle;
        }
        return R.drawable.common_difficulty_high;
    }
}

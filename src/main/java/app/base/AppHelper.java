/*
 * Static helpers shared by screens: they read fields from JSON reply text, choose a homework
 * reading mode, open a full-screen image preview, set a VIP badge on an ImageView, and add rewards
 * to the current user. No state is kept between calls; each method reads the singletons it needs
 * when it is called.
 */
package app.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanvifen.business.R;
import com.lanvifen.business.entity.ModeEntity;
import com.lanvifen.data.config.ConfigManager;
import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.VipDataManager;
import com.lanvifen.imageloader.ImageLoaderManager;

import java.util.ArrayList;

import org.json.JSONObject;

import app.image2.ImageConfig;
import app.prefs2.AppPrefs;
import app.util2.ValueUtil;

public class AppHelper {

    /**
     * Returns "" when the key is missing or the text is not a JSON object, and errors are printed,
     * never thrown. getString converts other values, so {"data":{"a":1}} yields the nested
     * object's JSON text.
     */
    public static String parseDataField(String json){
        try {
            JSONObject jsonObject= new JSONObject(json);
            return jsonObject.has("data")?jsonObject.getString("data"):"";
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Follow mode is the default. A saved error-correction mode holds only if the filter is not
     * 106 and isEr is true, otherwise follow is used. A saved fast-read mode always holds. A saved
     * follow mode with filter 119 becomes error correction when isEr is true and fast read
     * otherwise. Example: saved HW_MODE_MODIFY_ERROR with filter 106 misses every branch and ends
     * as follow.
     */
    public static ModeEntity buildHwMode(Context mContext, boolean isEr, int ques_filter) {
        String saveMode = AppPrefs.getOralMode();
        String mMode;
        String mModeName;
        if ("".equals(saveMode)) {
            mModeName = mContext.getString(R.string.common_hw_mode_lead);
            mMode = "HW_MODE_FOLLOW";
        } else if ("HW_MODE_MODIFY_ERROR".equals(saveMode) && 106 != ques_filter) {
            if (isEr) {
                mModeName = mContext.getString(R.string.common_hw_mode_error);
                mMode = "HW_MODE_MODIFY_ERROR";
            } else {
                mModeName = mContext.getString(R.string.common_hw_mode_lead);
                mMode = "HW_MODE_FOLLOW";
            }
        } else if ("HW_MODE_FAST_READ".equals(saveMode)) {
            mModeName = mContext.getString(R.string.common_hw_mode_fast);
            mMode = "HW_MODE_FAST_READ";
        } else if ("HW_MODE_FOLLOW".equals(saveMode) && 119 == ques_filter) {
            if (isEr) {
                mModeName = mContext.getString(R.string.common_hw_mode_error);
                mMode = "HW_MODE_MODIFY_ERROR";
            } else {
                mModeName = mContext.getString(R.string.common_hw_mode_fast);
                mMode = "HW_MODE_FAST_READ";
            }
        } else {
            mModeName = mContext.getString(R.string.common_hw_mode_lead);
            mMode = "HW_MODE_FOLLOW";
        }
        ModeEntity modeBean = new ModeEntity();
        modeBean.setMode(mMode);
        modeBean.setName(mModeName);
        return modeBean;
    }

    /**
     * True only when "status" reads as "1". getString converts a numeric 1, while "0", a missing
     * key or unparseable text give false.
     */
    public static boolean isStatusOk(String data){
        try {
            JSONObject jsonObject= new JSONObject(data);
            return jsonObject.has("status")?"1".equals(jsonObject.getString("status")):false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or empty list does nothing. Otherwise the preview opens full screen at
     * mCheckImageIndex, animated and with caching turned off.
     */
    public static void loadImages(Context mContext, ArrayList<String> imageList, int mCheckImageIndex) {
        if (imageList != null && imageList.size() > 0) {
            ImageLoaderManager manager = ImageLoaderManager.getInstance();
            ImageConfig.Builder builder = new ImageConfig.Builder();
            builder.setContextRef(mContext);
            builder.setImageList(imageList);
            builder.setPosition(mCheckImageIndex);
            builder.setAnimated(true);
            builder.setVisible(true);
            builder.setFullscreen(true);
            builder.setLoadStrategy(ImageLoaderManager.LoadStrategy.Default);
            builder.setCacheEnabled(false);
            manager.showPreview(builder.build());
        }
    }

    /**
     * Passes setVisible as true, so free-tier badges stay visible unless the exclusive config
     * hides them.
     */
    public static void showVipIcon(VipDataManager.VIPType vipType, ImageView mIvLevel) {
        showVipIcon(vipType,mIvLevel,true);
    }

    /**
     * A null view returns at once. For the free types and a null type, setVisible false hides the
     * view, and the exclusive config hides it too; otherwise the non-VIP image is set. Experience
     * and common VIP pick an exclusive or normal image depending on the config.
     */
    public static void showVipIcon(VipDataManager.VIPType vipType, ImageView mIvLevel, boolean setVisible) {
        if (mIvLevel == null) return;
        boolean isTm=ConfigManager.getInstance().isExclusive();
        // Only a non-null type forces the view visible; the null branch keeps the view's earlier
        // visibility unless it hides it.
        if (vipType != null) {
            mIvLevel.setVisibility(View.VISIBLE);
            switch (vipType) {
                case mNommal:{
                    if (!setVisible) {
                        mIvLevel.setVisibility(View.GONE);
                    }
                    if(isTm){
                        mIvLevel.setVisibility(View.GONE);
                    }else{
                        mIvLevel.setImageResource(R.drawable.selector_common_diamonds_nonvip);
                    }
                    break;
                }
                case mExperienceVIP:{
                    if(isTm){
                        mIvLevel.setImageResource(R.drawable.common_diamonds_foretaste_exclusive);
                    }else{
                        mIvLevel.setImageResource(R.drawable.selector_common_diamonds_foretaste);
                    }
                }
                break;
                case mCommonVIP:{
                    if(isTm){
                        mIvLevel.setImageResource(R.drawable.common_diamonds_vip_exclusive);
                    }else{
                        mIvLevel.setImageResource(R.drawable.selector_common_diamonds_vip);
                    }
                }
                break;
                case mCloudNonVIP:{
                    if (!setVisible) {
                        mIvLevel.setVisibility(View.GONE);
                    }
                    if(isTm){
                        mIvLevel.setVisibility(View.GONE);
                    }else{
                        mIvLevel.setImageResource(R.drawable.selector_common_diamonds_nonvip);
                    }
                }
                break;
                // The group-buy image is set but the view is hidden, so this type shows no badge.
                case mCloudVIP:{
                    mIvLevel.setImageResource(R.drawable.selector_common_diamonds_groupbuy);
                    mIvLevel.setVisibility(View.GONE);
                }
                break;
            }
        } else {
            if (!setVisible) {
                mIvLevel.setVisibility(View.GONE);
            }
            if(isTm){
                mIvLevel.setVisibility(View.GONE);
            }else{
                mIvLevel.setImageResource(R.drawable.selector_common_diamonds_nonvip);
            }
        }
    }

    /**
     * Works on the user object held in the manager's live data and then calls update; with no
     * loaded user nothing changes. exp goes through ValueUtil.toLong with default 0. Example:
     * experience 120, exp "30" and flowerInfo 2 give experience 150 and two more flowers.
     */
    public static void addExpAndFlowers(String exp, int flowerInfo) {
        UserInfoEntity entity = UserInfoManager.getInstance().getLiveData().getValue();

        if (entity != null) {
            entity.setExperience(entity.getExperience() + ValueUtil.toLong(exp, 0L));
            entity.setHasFlower(entity.getHasFlower() + flowerInfo);
            UserInfoManager.getInstance().update();
        }
    }

    /**
     * The stored e-bean text and ebeans are each converted with default 0, summed and stored back
     * as text, so "15" plus "5" gives "20". Experience and flowers change as in addExpAndFlowers.
     */
    public static void addEbeanExpAndFlowers(String ebeans, String exp, int flowerInfo) {
        UserInfoEntity entity = UserInfoManager.getInstance().getLiveData().getValue();

        if (entity != null) {
            entity.setEbean(String.valueOf(ValueUtil.toLong(entity.getEbean(), 0L) + ValueUtil.toLong(ebeans, 0L)));
            entity.setExperience(entity.getExperience() + ValueUtil.toLong(exp, 0L));
            entity.setHasFlower(entity.getHasFlower() + flowerInfo);
            UserInfoManager.getInstance().update();
        }
    }
}

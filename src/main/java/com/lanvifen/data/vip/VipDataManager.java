/*
 * Keeps the current user's VIP state as a CommonVIPPowerEntity and publishes it through a
 * LiveData. init restores the last cached power and cloud records from SharedPreferences. It then
 * observes UserInfoManager, so each new user info is turned into permissions by setVipConfigByJson
 * and written back to the cache. logout resets to an empty entity and clears the cache.
 * setVipConfigByJson picks the VIP type from vip_type, and vipTime, vipExpireHint and
 * setCloudUserVip fill in days left, expiry prompts and per-module rights on the shared mEntity
 * before it is posted. init must run before getLiveData or logout, because liveData and context
 * are set only there.
 */
package com.lanvifen.data.vip;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.utils.SpUtils;

import app.json.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VipDataManager {
    private static final String TAG = VipDataManager.class.getSimpleName();

    /**
     * 过期提醒类别
     *  1 一天内会过期  2 两天内会过期  3 三天内会过期 4 五天内已经过期  5 其他
     */

    private static final long ONE_SECONDS = 1000;// 毫秒
    /**
     * Remaining time is handled in seconds, so a day is 86400; ONE_SECONDS converts those seconds
     * to milliseconds.
     */
    private static final long ONEDAY = 60 * 60 * 24;// 一天的秒

    /**
     * Created in init and null until then.
     */
    private MutableLiveData<CommonVIPPowerEntity> liveData;

    private static  VipDataManager sOurInstance = new VipDataManager();

    private Context context ;

    /**
     * Replaced on every setVipConfigByJson call; the helper methods write into it, so they only
     * make sense inside that call.
     */
    private CommonVIPPowerEntity mEntity;

    public static VipDataManager getInstance() {
        return sOurInstance;
    }

    /**
     * Day thresholds for vipExpireHint; mBeExpire5 bounds the five-day window after expiry.
     */
    private final int mValueBeOne = 1;
    private final int mValueBeTwo = 2;
    private final int mValueBeThree = 3;
    private final int mValueBeFour = 4;
    private final int mValueBeFive = 5;
    private final int mValueBeSeven = 7;
    private final int mBeExpire5 = -5;

    public enum VIPType {
        mNommal,/**非VIP */
        mExperienceVIP,/**体验会员 */
        mCloudVIP,/**已开通云端VIP */
        mCloudNonVIP,/**云管理未开通VIP */
        mCommonVIP/**普通VIP */
    }
    /**
     * Expiry prompt attached to the entity; dayType takes the categories 1 to 5 listed above.
     */
    public class ExpireEntity{
        public String expireType = VIPType.mNommal.toString();/**会员类型 */
        public String expireContent = "";/**过期提示展示文字内容 */
        public int dayType;

        public ExpireEntity(){ }
    }

    @Deprecated
    public CommonVIPPowerEntity getConfigEntity() {
        // Falls back lazily to an empty entity, so callers get an object even before any config
        // has been applied.
        if (mEntity == null) {
            mEntity = CommonVIPPowerEntity.createEmptyEntity();
        }
        return mEntity;
    }

    public MutableLiveData<CommonVIPPowerEntity> getLiveData() {
        return liveData;
    }

    private VipDataManager() {
    }

    public void init(Context context) {
        this.context = context;
        // Created before the cached config is applied, because setVipConfigByJson posts into it.
        liveData = new MutableLiveData<>();

        String vipPowerJson = SpUtils.getSp(context).getString("vipPower",null);
        String vipCloudJson = SpUtils.getSp(context).getString("vipCloud",null);
        // Cached server time in seconds; when it is absent, the device clock in seconds is used
        // instead.
        long system_time = SpUtils.getSp(context).getLong("system_time",System.currentTimeMillis()/1000);
        // Both records are required; if either is missing or fails to parse, the manager starts as
        // a non-VIP.
        if (!TextUtils.isEmpty(vipPowerJson)&&!TextUtils.isEmpty(vipCloudJson)){
            try {
                VipPowerEntity vipPowerEntity = JsonUtils.fromJson(vipPowerJson,VipPowerEntity.class);
                VipCloudEntity cloudEntity = JsonUtils.fromJson(vipCloudJson,VipCloudEntity.class);
                setVipConfigByJson(vipPowerEntity,cloudEntity,system_time);
            }catch (Exception e) {
                liveData.setValue(CommonVIPPowerEntity.createEmptyEntity());
            }
        }else{
            liveData.setValue(CommonVIPPowerEntity.createEmptyEntity());
        }

        // observeForever has no lifecycle owner, so this observer stays registered for the life of
        // the process, and each init call adds another one.
        UserInfoManager.getInstance().getLiveData().observeForever(new Observer<UserInfoEntity>() {
            @Override
            public void onChanged(@Nullable UserInfoEntity userInfoEntity) {
                VipPowerEntity entity = userInfoEntity.getVipPower();
                VipCloudEntity cloudEntity = userInfoEntity.getModule();
                setVipConfigByJson(entity,cloudEntity,userInfoEntity.getSystem_time());
                // Stores exactly the records just applied, so the next init can restore them;
                // apply writes asynchronously.
                SpUtils.getSp(context).edit()
                        .putString("vipPower", JsonUtils.toJson(entity))
                        .putString("vipCloud", JsonUtils.toJson(cloudEntity))
                        .putLong("system_time",userInfoEntity.getSystem_time()).apply();
            }
        });
    }



    public void logout() {
        // Observers get the empty entity at once, while the cache removal below is written
        // asynchronously.
        mEntity = CommonVIPPowerEntity.createEmptyEntity();
        liveData.setValue(mEntity);
        SpUtils.getSp(context).edit()
                .remove("vipPower")
                .remove("vipCloud")
                .remove("system_time")
                .apply();
    }

    /**
     * nowTime is in seconds. Whichever branch runs or throws, the entity is posted exactly once,
     * at the end.
     */
    private void setVipConfigByJson(VipPowerEntity config, VipCloudEntity cloudEntity, long nowTime) {
        mEntity = new CommonVIPPowerEntity();
        try {
            VipPowerEntity.PowerBean power = config.getPower();
            if (config != null) {
                // Seconds of VIP left; for example, an expiry of 1,000,000 with nowTime 900,000
                // leaves 100,000 seconds, just over one day.
                long vip_power = power.vip_power_comm - nowTime;
                // A null vip_type makes the string switch throw, which the catch turns into a
                // non-VIP.
                switch (config.getVip_type()) {
                    case "is_vip":// 普通VIP
                        if (vip_power > 0) {
                            mEntity.type = VIPType.mCommonVIP;
                            mEntity.memberVip();
                            vipTime(vip_power);// 能走到这里说明是普通VIP
                        } else {
                            mEntity.type = VIPType.mNommal;
                            mEntity.nonVip();
                        }
                        // Also called once the time has run out, so a VIP that expired recently
                        // still gets the expired prompt.
                        vipExpireHint(VIPType.mCommonVIP, vip_power);
                        break;
                    case "is_not_vip"://普通用户
                        mEntity.type = VIPType.mNommal;
                        mEntity.nonVip();
                        break;
                    case "is_try"://体验VIP
                        // 当前体验VIP剩余时间
                        if (vip_power > 0) {
                            mEntity.type = VIPType.mExperienceVIP;
                            mEntity.experienceVip();
                            vipTime(vip_power);
                        } else {
                            mEntity.type = VIPType.mNommal;
                            mEntity.nonVip();
                        }
                        vipExpireHint(VIPType.mExperienceVIP, vip_power);
                        break;
                    case "is_cloud":// 云端VIP
                        // 先清空权限，再按模块开通
                        mEntity.nonVip();
                        if (config.isVipStatus()) {
                            mEntity.type = VIPType.mCloudVIP;
                            setCloudUserVip(cloudEntity);
                            // Days left and the end date still come from the common expiry; cloud
                            // accounts get no expiry prompt.
                            vipTime(vip_power);
                        } else {
                            mEntity.type = VIPType.mCloudNonVIP;
                            mEntity.nonVip();
                        }

                        break;
                    // Any unrecognised vip_type is treated as a normal user.
                    default:
                        mEntity.type = VIPType.mNommal;
                        mEntity.nonVip();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mEntity.type = VIPType.mNommal;
            mEntity.nonVip();
        }
        liveData.setValue(mEntity);
    }



    /**
     * VIP过期提醒
     *
     * @param vipType   VIP类型
     * @param vip_power VIP剩余时间
     */
    private void vipExpireHint(VIPType vipType, long vip_power) {
        String type = vipType.toString();
        ExpireEntity expireEntity = new ExpireEntity();

        expireEntity.expireType = type;
        // Checked in order: up to one day left gives 1, up to two gives 2, up to three gives 3,
        // expired within the last five days gives 4, and anything else, including more than three
        // days left, gives 5. For example, 100,000 is over 86,400 but within 172,800, so 2;
        // -200,000 is above -432,000, so 4.
        if (vip_power > 0 && vip_power <= mValueBeOne * ONEDAY) {
            expireEntity.dayType = mValueBeOne;
            // 一天内过期
        } else if (vip_power > 0 && vip_power <= mValueBeTwo * ONEDAY) {
            expireEntity.dayType = mValueBeTwo;
            // 两天内过期
        } else if (vip_power > 0 && vip_power <= mValueBeThree * ONEDAY) {
            expireEntity.dayType = mValueBeThree;
            // 三天内过期
        } else if (vip_power <= 0 && vip_power > mBeExpire5 * ONEDAY) {
            expireEntity.dayType = mValueBeFour;
            // 已经过期
        } else {
            expireEntity.dayType = mValueBeFive;
        }

        // Only the two timed types get text: dayType 5 clears it, 4 shows the expired message, and
        // 1 to 3 insert the day count.
        switch (vipType) {
            case mCommonVIP:// 普通VIP
                if (expireEntity.dayType == mValueBeFive) {
                    expireEntity.expireContent = "";
                } else if (expireEntity.dayType == mValueBeFour) {// 已经过期
                    expireEntity.expireContent = "宝宝，你的VIP会员已经过期啦，现在就去升级VIP会员，依然可以继续畅想全部60余项特权~";
                } else {
                    expireEntity.expireContent = "小翼发现你的VIP会员服务还有" + expireEntity.dayType + "天就要结束了哦，马上轻戳正文按钮续费吧~";
                }

                // VIP过期提醒
                if (vip_power > 0 && vip_power <= mValueBeSeven * ONEDAY) {
                    mEntity.isVipExpireHint = true;
                }
                break;

            case mExperienceVIP:// 体验会员
                if (expireEntity.dayType == mValueBeFive) {
                    expireEntity.expireContent = "";
                } else if (expireEntity.dayType == mValueBeFour) {// 已经过期
                    expireEntity.expireContent = "宝宝，你的体验会员已经过期啦，现在就去升级VIP会员，依然可以继续畅想全部60余项特权~";
                } else {
                    expireEntity.expireContent = "小翼发现你的体验会员服务还有" + expireEntity.dayType + "天就要结束了哦，马上轻戳正文按钮续费吧~";
                }
                // VIP过期提醒
                if (vip_power > 0 && vip_power <= mValueBeSeven * ONEDAY) {
                    mEntity.isVipExpireHint = true;
                }
                break;
        }
        // Attached to the new entity built in this pass.
        mEntity.expire = expireEntity;
    }

    private void vipTime(long vip_power) {
        if(vip_power <=0){
            return;
        }
        try {
            // Rounds up by adding one, so 90,000 seconds gives 1 + 1 = 2. Exactly 86,400 would
            // also give 2, which is why anything up to one day is forced to 1.
            mEntity.vipDay = (int) (vip_power / ONEDAY) + 1;
            if (vip_power <= ONEDAY) {
                mEntity.vipDay = 1;
            }
            Date date = new Date();
            // The end date is the device's current time plus the remaining seconds in
            // milliseconds, formatted as a day in the default time zone.
            date.setTime(date.getTime() + vip_power * ONE_SECONDS);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            mEntity.vipData = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            mEntity.vipDay = 0;
            mEntity.vipData = "";
        }
    }

    /**
     * 云端用户按模块分别开通VIP权限
     */
    private void setCloudUserVip(VipCloudEntity cloudEntity) {
        // Grants nothing unless the account is flagged as cloud; each module whose entry exists
        // and has is_vip set adds its rights on top of the cleared entity.
        if(cloudEntity.isIs_cloud()) {
            VipCloudEntity.CloudModule cloudModule = cloudEntity.module;
            if (null != cloudModule) {
                if (null != cloudModule.homework && cloudModule.homework.is_vip) {
                    mEntity.hwVip(true, true);
                    mEntity.hwDubingVip(true);
                }
                if (null != cloudModule.train && cloudModule.train.is_vip) {
                    mEntity.trainingVip(true, true);
                    mEntity.trainingDubingVip(true);
                }
                if (null != cloudModule.special && cloudModule.special.is_vip) {
                    mEntity.examVip(true);
                }
                if (null != cloudModule.spoken && cloudModule.spoken.is_vip) {
                    mEntity.oralVip(true);
                    mEntity.oralDubingVip(true);
                }
                if (null != cloudModule.college && cloudModule.college.is_vip) {
                    mEntity.ekVip(true);
                }
                if (null != cloudModule.bt && cloudModule.bt.is_vip) {
                    // The bt module passes false as the second argument, whereas homework and
                    // train pass true.
                    mEntity.intellVip(true, false);
                    mEntity.errorNoteVip(true, false);
                }
            }
        }
    }

}

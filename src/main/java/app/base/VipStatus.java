/*
 * Snapshots the current user and that user's cloud VIP data from the user manager's live data when
 * it is constructed, then answers visibility and permission questions about the cloud modules. The
 * snapshot is not refreshed, so a new instance is needed to see later changes. Most checks return
 * false when the VIP data or the module is missing.
 */
package app.base;

import androidx.lifecycle.LiveData;

import com.lanvifen.data.user.UserInfoEntity;
import com.lanvifen.data.user.UserInfoManager;
import com.lanvifen.data.vip.VipCloudEntity;

import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtils2;

public class VipStatus {
    /**
     * Both fields stay null when the live data or its value is missing.
     */
    public VipCloudEntity vipCloud;
    public UserInfoEntity userInfo;

    public VipStatus() {
        LiveData<UserInfoEntity> liveData = UserInfoManager.getInstance().getLiveData();
        if (liveData != null) {
            userInfo = liveData.getValue();
            if (userInfo != null) {
                vipCloud = userInfo.getModule();
            }
        }
    }

    public VipCloudEntity.CloudModule getCloudModule() {
        return vipCloud != null ? vipCloud.module : null;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    /**
     * True when any of the eight listed modules has is_show set and is_vip unset. Null entries are
     * skipped, but vipCloud and its module block must be non-null because they are read without
     * checks. The wise module is not in this list.
     */
    public boolean hasUnlockedModule() {
        List<VipCloudEntity.CloudModulePower> items = new ArrayList<>();
        items.add(vipCloud.module.homework);
        items.add(vipCloud.module.train);
        items.add(vipCloud.module.special);
        items.add(vipCloud.module.college);
        items.add(vipCloud.module.spoken);
        items.add(vipCloud.module.bt);
        items.add(vipCloud.module.race);
        items.add(vipCloud.module.review_brush);

        boolean anyUnlocked = false;
        for (VipCloudEntity.CloudModulePower item : items) {
            if (item != null && item.is_show && !item.is_vip) {
                anyUnlocked = true;
            }
        }
        return anyUnlocked;
    }

    public boolean isCloudVip() {
        return vipCloud != null && vipCloud.isIs_cloud();
    }

    /**
     * Uses an exact, case-sensitive match against the hide list, and an absent or empty list means
     * nothing is hidden. moduleKey must be non-null when the list has entries.
     */
    public boolean isModuleHidden(String moduleKey) {
        if (vipCloud == null || !StringUtils2.isNotEmptyList(vipCloud.getHide_module_list())) {
            return false;
        }
        for (String item : vipCloud.getHide_module_list()) {
            if (moduleKey.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each module-shown check follows this pattern: it is false unless the VIP data, the module
     * block and that module's entry all exist and is_show is set.
     */
    public boolean isBtModuleShown() {
        if (vipCloud == null) {
            return false;
        }
        return vipCloud.module != null && vipCloud.module.bt != null && vipCloud.module.bt.is_show;
    }

    public boolean isCollegeModuleShown() {
        if (vipCloud == null) {
            return false;
        }
        return vipCloud.module != null && vipCloud.module.college != null && vipCloud.module.college.is_show;
    }

    public boolean isHomeworkModuleShown() {
        if (vipCloud == null) {
            return false;
        }
        return vipCloud.module != null && vipCloud.module.homework != null && vipCloud.module.homework.is_show;
    }

    public boolean isRaceModuleShown() {
        if (vipCloud == null) {
            return false;
        }
        return vipCloud.module != null && vipCloud.module.race != null && vipCloud.module.race.is_show;
    }

    public boolean isSpecialModuleShown() {
        if (vipCloud == null) {
            return false;
        }
        return vipCloud.module != null && vipCloud.module.special != null && vipCloud.module.special.is_show;
    }

    public boolean isSpokenModuleShown() {
        if (vipCloud == null) {
            return false;
        }
        return vipCloud.module != null && vipCloud.module.spoken != null && vipCloud.module.spoken.is_show;
    }

    /**
     * Only four modules count here: homework, train, special and race. Spoken, college and bt do
     * not.
     */
    public boolean isAnyPremiumModuleShown() {
        return isHomeworkModuleShown() || isTrainModuleShown() || isSpecialModuleShown() || isRaceModuleShown();
    }

    public boolean isTrainModuleShown() {
        if (vipCloud == null) {
            return false;
        }
        return vipCloud.module != null && vipCloud.module.train != null && vipCloud.module.train.is_show;
    }

    /**
     * The wrong-topic book belongs to the intelligent question bank ("wise"), so it is allowed
     * when that module is shown.
     */
    public boolean hasWrongNotePermission() {
        if (vipCloud == null) {
            return false;
        }
        return vipCloud.module != null && vipCloud.module.wise != null && vipCloud.module.wise.is_show;
    }
}

package app.user.helper;

import com.lanvifen.app.api.imp.AppApiImp;
import com.lanvifen.user.core.R;

import app.user.message.UserMessageManager;
import app.util2.ValueUtil;

/**
 * 徽标帮助工具类
 */
public class BadgeHelper {
    /**
     * Recomputes the user tab badge from stored counts and shows it only when the sum is above
     * zero, e.g. a stored "2" plus 3 unread gives 5 and shows it.
     */
    public static void refreshBadge() {
        String who = UserPrefs.getInstance().getClassInfoNumber();
        int count = ValueUtil.toInt(who, 0);
        count += UserMessageManager.getInstance().getTotalUnread();
        showBadge(count > 0);
    }

    public static void showBadge(boolean show) {
        new AppApiImp().setBadgeVisibility(R.id.fragment_user, show);
    }
}

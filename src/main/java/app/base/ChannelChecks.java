/*
 * Decides which distribution channel the running build belongs to by comparing the channel name
 * read from the app package with fixed names. Each check calls currentFlavor up to once per name
 * it compares, and each call reads the channel again through ChannelReader using the context from
 * AppContextHolder. When no channel is found the main channel name is used, and since no check
 * here compares against it, every check is then false. Many methods test the same four-channel
 * set; a few add one channel or leave one out.
 */
package app.base;

import android.text.TextUtils;

import app.channel.ChannelReader;
import app.util2.AppContextHolder;

public class ChannelChecks {
    public static boolean isWhiteFlavor() {
        return "lanvifen_white".equals(currentFlavor());
    }

    public static boolean isYuntestFlavor() {
        return "lanvifen_yuntest".equals(currentFlavor());
    }

    public static boolean isDgsshFlavor() {
        return "lanvifen_dgssh".equals(currentFlavor());
    }

    /**
     * The four-channel set, which the cloud-plan, limited-plan and restricted checks also use.
     */
    public static boolean isPremiumFlavor() {
        return "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    /**
     * True for the no-dubbing channel plus the four-channel set.
     */
    public static boolean isDubbingEnabled() {
        return "lanvifen_nodubbing".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    public static boolean isHuameiFlavor() {
        return "lanvifen_huamei".equals(currentFlavor());
    }

    /**
     * Plans A to G each hold their own copy of the four-channel list, the same as isPremiumFlavor,
     * so changing the set means editing each of them to keep them in step.
     */
    public static boolean isCloudPlanA() {
        return "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    public static boolean isCloudPlanB() {
        return "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    public static boolean isCloudPlanC() {
        return "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    /**
     * Its own channel plus the four-channel set, so this is wider than isZsdzOrHuamei.
     */
    public static boolean isZsdzFlavor() {
        return "lanvifen_zsdz".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    public static boolean isFsdzFlavor() {
        return "lanvifen_fsdz".equals(currentFlavor());
    }

    /**
     * Three of the four: the channel checked by isHuameiFlavor is left out.
     */
    public static boolean isLimitedPlan() {
        return "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    public static boolean isZsdzOrHuamei() {
        return "lanvifen_zsdz".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor());
    }

    /**
     * Same single comparison as isHuameiFlavor and isHuameiVariant.
     */
    public static boolean isHuameiPlan() {
        return "lanvifen_huamei".equals(currentFlavor());
    }

    public static boolean isCloudPlanD() {
        return "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    public static boolean isCloudPlanE() {
        return "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    public static boolean isCloudPlanF() {
        return "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    public static boolean isCloudPlanG() {
        return "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    /**
     * The four-channel set again: these builds offer no customer-service phone call.
     */
    public static boolean isRestrictedChannel() {
        return "lanvifen_meibao".equals(currentFlavor()) ||
                "lanvifen_fsnhqb".equals(currentFlavor()) ||
                "lanvifen_huamei".equals(currentFlavor()) ||
                "lanvifen_dgssh".equals(currentFlavor());
    }

    /** 这些渠道不提供客服电话 */
    public static boolean isPhoneServiceDisabled() {
        // Both customer-service switches delegate here, so they always agree with the restricted
        // set.
        return isRestrictedChannel();
    }

    /** 这些渠道同样不提供在线客服 */
    public static boolean isOnlineServiceDisabled() {
        return isRestrictedChannel();
    }

    public static boolean isHuameiVariant() {
        return "lanvifen_huamei".equals(currentFlavor());
    }

    /**
     * Falls back to the main channel whenever the package gives none.
     */
    public static String currentFlavor() {
        return resolveFlavor("lanvifen_main");
    }

    // The channel read from the package wins; otherwise the fallback, or the main channel if that is empty.
    public static String resolveFlavor(String fallback) {
        // Read fresh on every call, because this class keeps no cached value.
        String channel = ChannelReader.getChannel(AppContextHolder.getContext());
        if (TextUtils.isEmpty(channel)) {
            // Example: an empty channel with fallback null or "" gives the main name, and with
            // fallback "x" it gives "x".
            return TextUtils.isEmpty(fallback) ? "lanvifen_main" : fallback;
        }
        return channel;
    }
}

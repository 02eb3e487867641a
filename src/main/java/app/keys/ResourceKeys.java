/*
 * Static lookups of four string resources through the app-wide context. getDsOrRsKey and
 * getDtOrRtKey return the Ds or Dt value when the event tracker reports debug mode, otherwise the
 * Rs or Rt value.
 */
package app.keys;

import com.lanvifen.business.R;

import app.analytics.speech.ZhugeEventTracker;
import app.util2.AppContextHolder;

public class ResourceKeys {
    public static String getDsKey() {
        // Read from resources on every call, so AppContextHolder must hold a context before first
        // use.
        return AppContextHolder.getContext().getResources().getString(R.string.dskeyc);
    }

    public static String getDtKey() {
        return AppContextHolder.getContext().getResources().getString(R.string.dtkeyc);
    }

    public static String getRsKey() {
        return AppContextHolder.getContext().getResources().getString(R.string.rskeyc);
    }

    public static String getRtKey() {
        return AppContextHolder.getContext().getResources().getString(R.string.rtkeyc);
    }

    public static String getDsOrRsKey() {
        return ZhugeEventTracker.isDebugMode() ?
                ResourceKeys.getDsKey() : ResourceKeys.getRsKey();
    }

    public static String getDtOrRtKey() {
        return ZhugeEventTracker.isDebugMode() ?
                ResourceKeys.getDtKey() : ResourceKeys.getRtKey();
    }
}

/*
 * Reads the install channel from the application's manifest meta-data.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 安装包的渠道：manifest 里 application 的 meta-data "CHANNEL"
 */
public class ChannelReader {

    public static final String META_CHANNEL = "CHANNEL";

    /**
     * @return 渠道名，没有时为 null
     */
    public static String getChannel(Context context) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Bundle.getString also gives null when the value is not a string, such as a plain
            // number in the manifest.
            return metaData == null ? null : metaData.getString(META_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package missing also gives null.
            return null;
        }
    }
}

// Stand-in for ShareSDK's QZone platform (cn.sharesdk.tencent.qzone.QZone): it is offered when its app (com.tencent.mobileqq) is installed, and a share hands the content to that app.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super("com.tencent.mobileqq");
    }

    @Override
    public String getName() {
        return NAME;
    }
}

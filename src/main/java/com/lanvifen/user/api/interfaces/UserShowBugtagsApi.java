/*
 * ARouter provider reporting whether Bugtags should be shown.
 */
package com.lanvifen.user.api.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 是否显示Bugtags
 */
public interface UserShowBugtagsApi extends IProvider {
    boolean showBugtags();
}

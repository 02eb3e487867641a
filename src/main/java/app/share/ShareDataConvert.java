/*
 * Sets the shared response converter's result type to ShareDataEntity for share requests.
 */
package app.share;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.ShareDataEntity;

public final class ShareDataConvert
        extends LanvifenConvert<ShareDataEntity> {
}

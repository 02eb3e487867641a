/*
 * Parses the share endpoint's response body into a ShareDataEntity for the request chain.
 */
package app.seldador.share;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.ShareDataEntity;

public final class ShareConverter extends LanvifenConvert<ShareDataEntity> {
}

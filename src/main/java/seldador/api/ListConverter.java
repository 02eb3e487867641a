/*
 * Parses the preview endpoint's response body into a SeldaDorListEntity for getPreviewList.
 */
package seldador.api;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.SeldaDorListEntity;

public final class ListConverter extends LanvifenConvert<SeldaDorListEntity> {
}

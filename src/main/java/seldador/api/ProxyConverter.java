/*
 * Parses the chapter-text endpoint's response body into a SeldaDorProxyEntity for getChapterText.
 */
package seldador.api;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.SeldaDorProxyEntity;

public final class ProxyConverter extends LanvifenConvert<SeldaDorProxyEntity> {
}

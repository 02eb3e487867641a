/*
 * Parses the URL endpoint's response body into a UrlBean for getUrl.
 */
package selfstudy;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.UrlBean;

public final class UrlConverter extends LanvifenConvert<UrlBean> {
}

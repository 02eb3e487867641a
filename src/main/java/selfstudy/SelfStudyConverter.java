/*
 * Parses the self-study response body into a SelfStudyBean for getSelfStudy.
 */
package selfstudy;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.SelfStudyBean;

public final class SelfStudyConverter extends LanvifenConvert<SelfStudyBean> {
}

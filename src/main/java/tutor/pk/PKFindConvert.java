/*
 * Converter typed to TutorPKFindEntity, used by PKRequest.requestPkArenas for the arena list.
 */
package tutor.pk;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.TutorPKFindEntity;

public final class PKFindConvert extends LanvifenConvert<TutorPKFindEntity> {}

package app.tutor.unit;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.TutorUnitsListEntity;

import java.util.List;

/**
 * Parses the response body into a list of TutorUnitsListEntity through LanvifenConvert.
 */
public final class UnitListConverter extends LanvifenConvert<List<? extends TutorUnitsListEntity>> {
}

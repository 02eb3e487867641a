package app.tutor.dubbing.label;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.SeldaDorListEntity;

import java.util.List;

/**
 * Converter that turns the dubbing list response into a list of SeldaDorListEntity.
 */
public final class DubbingListConverter extends LanvifenConvert<List<? extends SeldaDorListEntity>> {

   public DubbingListConverter() {
   }
}

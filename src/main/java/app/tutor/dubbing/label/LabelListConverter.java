package app.tutor.dubbing.label;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.SeldaDorLabelEntity;

import java.util.List;

/**
 * Converter that turns the full label response into a list of SeldaDorLabelEntity.
 */
public final class LabelListConverter extends LanvifenConvert<List<? extends SeldaDorLabelEntity>> {

   public LabelListConverter() {
   }
}

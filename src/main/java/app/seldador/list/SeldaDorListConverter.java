package app.seldador.list;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.SeldaDorListNewEntity;

/**
 * Converter that turns the video list response into one SeldaDorListNewEntity.
 */
public final class SeldaDorListConverter extends LanvifenConvert<SeldaDorListNewEntity> {

  public SeldaDorListConverter() {
  }
}

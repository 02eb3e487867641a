/*
 * Typed LanvifenConvert that loadAlbumList passes to converter(), with a list of
 * DubbingAlbumListEntity as its result type.
 */
package app.seldador.album;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.DubbingAlbumListEntity;

import java.util.List;

public final class AlbumListConverter extends LanvifenConvert<List<? extends DubbingAlbumListEntity>> {

  public AlbumListConverter() {
  }
}

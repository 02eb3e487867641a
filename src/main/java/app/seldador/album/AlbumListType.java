/*
 * ObservableBody adapter that loadAlbumList passes to adapt(), typed to a list of albums.
 */
package app.seldador.album;

import com.lanvifen.tutor.entity.DubbingAlbumListEntity;

import java.util.List;

public final class AlbumListType extends com.lzy.okrx2.adapter.ObservableBody<List<? extends DubbingAlbumListEntity>> {

  public AlbumListType() {
  }
}

/*
 * Pins okrx2's ObservableBody call adapter to the album-detail entity type.
 */
package tutor.dubbing.album;

import com.lanvifen.tutor.entity.FunnyAlbumDetailEntity;

public final class AlbumDetailCallAdapter extends com.lzy.okrx2.adapter.ObservableBody<FunnyAlbumDetailEntity> {
}

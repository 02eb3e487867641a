package tutor.dubbing.album;

import com.lanvifen.http.okgoclient.rx.convert.LanvifenConvert;
import com.lanvifen.tutor.entity.FunnyAlbumDetailEntity;

/**
 * This fixes LanvifenConvert to FunnyAlbumDetailEntity and adds nothing else.
 */
public final class AlbumDetailConverter extends LanvifenConvert<FunnyAlbumDetailEntity> {
}

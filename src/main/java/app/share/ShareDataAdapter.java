package app.share;

import com.lanvifen.tutor.entity.ShareDataEntity;

import f.k.b.a.b;

/**
 * Declares no members of its own; only fixes the type to ShareDataEntity.
 */
public final class ShareDataAdapter
        extends b<ShareDataEntity> {
}

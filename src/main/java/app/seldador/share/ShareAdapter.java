package app.seldador.share;

import com.lanvifen.tutor.entity.ShareDataEntity;

import f.k.b.a.b;

/**
 * Passed to adapt() in shareDubbing, after which the chain is used as an Observable.
 */
public final class ShareAdapter extends b<ShareDataEntity> {
}

package seldador.api;

import com.lanvifen.tutor.entity.SeldaDorListEntity;

import f.k.b.a.b;

/**
 * Passed to adapt() in getPreviewList, after which the chain is used as an Observable.
 */
public final class ListAdapter2 extends b<SeldaDorListEntity> {
}

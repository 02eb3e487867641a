package seldador.api;

import com.lanvifen.tutor.entity.SeldaDorProxyEntity;

import f.k.b.a.b;

/**
 * Passed to adapt() in getChapterText, after which the chain is used as an Observable.
 */
public final class ProxyAdapter extends b<SeldaDorProxyEntity> {
}

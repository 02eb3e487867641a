/*
 * Turns the chapter-text request into an Observable that emits the parsed SeldaDorProxyEntity
 * body.
 */
package seldador.api;

import com.lanvifen.tutor.entity.SeldaDorProxyEntity;

import com.lzy.okrx2.adapter.ObservableBody;

public final class ProxyAdapter extends ObservableBody<SeldaDorProxyEntity> {
}

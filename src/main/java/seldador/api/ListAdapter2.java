/*
 * Turns the preview request into an Observable that emits the parsed SeldaDorListEntity body.
 */
package seldador.api;

import com.lanvifen.tutor.entity.SeldaDorListEntity;

import com.lzy.okrx2.adapter.ObservableBody;

public final class ListAdapter2 extends ObservableBody<SeldaDorListEntity> {
}

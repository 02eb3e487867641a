package app.seldador.list;

import com.lanvifen.tutor.entity.SeldaDorListNewEntity;

/**
 * Passed to adapt() in loadDubbingList with SeldaDorListNewEntity as its type argument.
 */
public final class SeldaDorListType extends com.lzy.okrx2.adapter.ObservableBody<SeldaDorListNewEntity> {

  public SeldaDorListType() {
  }
}

/*
 * ObservableBody adapter for fetchDubbingListByIds, typed to a list of SeldaDorListEntity.
 */
package app.tutor.dubbing.label;

import com.lanvifen.tutor.entity.SeldaDorListEntity;

import java.util.List;

public final class DubbingListType extends com.lzy.okrx2.adapter.ObservableBody<List<? extends SeldaDorListEntity>> {

   public DubbingListType() {
   }
}

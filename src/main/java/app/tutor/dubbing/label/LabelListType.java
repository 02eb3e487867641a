/*
 * ObservableBody adapter for fetchAllLabels, typed to a list of SeldaDorLabelEntity.
 */
package app.tutor.dubbing.label;

import com.lanvifen.tutor.entity.SeldaDorLabelEntity;

import java.util.List;

public final class LabelListType extends com.lzy.okrx2.adapter.ObservableBody<List<? extends SeldaDorLabelEntity>> {

   public LabelListType() {
   }
}

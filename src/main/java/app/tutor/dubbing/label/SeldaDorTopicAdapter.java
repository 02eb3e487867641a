/*
 * Shows label chips, one per SeldaDorLabelEntity. The adapter-wide labelType picks which entity
 * field becomes the chip text, in some cases mapped to a display name through TutorUtils. The
 * entity's selected flag then picks white text on the pressed background, or dark text on white.
 * The type is set together with the list, through setDataAndType or the two-argument constructor.
 */
package app.tutor.dubbing.label;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.SeldaDorLabelEntity;

import app.params.TutorUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class SeldaDorTopicAdapter extends BaseQuickAdapter<SeldaDorLabelEntity, BaseViewHolder> {
   /**
    * Null until a list and type are supplied; while null, convert leaves itemLabel as it was.
    */
   public String labelType;
   /**
    * Scratch text for the row being bound, held on the adapter rather than per row.
    */
   public String itemLabel;

   public SeldaDorTopicAdapter() {
      super(R.layout.tutor_item_funny_dubbing_topic_normal);
   }

   @Override
   public void convert(@NotNull BaseViewHolder holder, @NotNull SeldaDorLabelEntity entity) {
      // itemLabel is shared by all rows, so a row whose type matches no case below shows the last
      // text that was set.
      String type = this.labelType;
      if(type != null) {
         // the shown label comes from the entity field that matches the current label type
         switch(type) {
         case "vip":
            this.itemLabel = TutorUtils.getPriceTypeName(entity.getIsVip());
            break;
         case "level":
            this.itemLabel = TutorUtils.getGradeLabel(entity.getLevel());
            break;
         case "topic":
            this.itemLabel = entity.getTopic_name();
            break;
         case "school_period":
            this.itemLabel = TutorUtils.getSchoolStageName(entity.getSchool_period());
            break;
         case "difficulty": {
            // Cleared first, so a null or unknown difficulty shows empty text rather than the
            // previous row's label.
            this.itemLabel = "";
            String difficulty = entity.getDifficulty();
            if(difficulty == null) {
               break;
            }
            // Code 0 means all, 1 easy, 2 medium and 4 hard; "3" and other codes show an empty
            // label.
            switch(difficulty) {
            case "0":
               this.itemLabel = "全部";
               break;
            case "1":
               this.itemLabel = "易";
               break;
            case "2":
               this.itemLabel = "中";
               break;
            case "4":
               this.itemLabel = "难";
               break;
            default:
               break;
            }
            break;
         }
         default:
            break;
         }
      }

      holder.setText(R.id.tv_topic, this.itemLabel);
      // Only a selected value of 1 counts as selected. In that case -1 is the colour int for
      // opaque white text; otherwise the chip gets #ff333333 text on a white background.
      if(entity.getSelected() == 1) {
         holder.setTextColor(R.id.tv_topic, -1);
         holder.setBackgroundResource(R.id.tv_topic, R.drawable.tutor_custom_round40_shape_topic_pressed);
      } else {
         holder.setTextColor(R.id.tv_topic, Color.parseColor("#ff333333"));
         holder.setBackgroundColor(R.id.tv_topic, -1);
      }

   }

   /**
    * Replaces the list and then sets the type that later binds use for chip text.
    */
   public final void setDataAndType(@NotNull List<? extends SeldaDorLabelEntity> datalist, @NotNull String type) {
      super.setList(datalist);
      this.labelType = type;
   }

   /**
    * Builds with the fixed topic layout, then fills the list and type just as setDataAndType does.
    */
   public SeldaDorTopicAdapter(@NotNull List<? extends SeldaDorLabelEntity> datalist, @NotNull String type) {
      this();
      super.setList(datalist);
      this.labelType = type;
   }

}

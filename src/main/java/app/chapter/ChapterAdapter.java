/*
 * Shows a list of ChapterEntity rows in a RecyclerView, binding each row's entity through data
 * binding and cycling three background and text-color styles by position. Taps on two views of a
 * row go to one two-argument callback as an action id plus the row position, so setListener must
 * be called before rows can be clicked. setItems swaps the whole list and redraws it.
 */
package app.chapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.ChapterEntity;

import androidx.databinding.DataBindingUtil;

import app.tutor.binding.ChapterItemBinding2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * @Description:列表适配器
 */
public final class ChapterAdapter
        extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    //当前数据
    public List<? extends ChapterEntity> items;
    //监听器
    public Function2<? super Integer, ? super Integer, Unit> listener;

    public ChapterAdapter(@NotNull List<? extends ChapterEntity> data) {
        super();
        items = data;
    }


    @Override
    @NotNull
    public ChapterAdapter.ChapterViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored; attachToRoot is false because
        // RecyclerView adds the row view itself.
        ChapterItemBinding2 binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.tutor_item_xl_item_layout, parent, false);
        return new ChapterViewHolder(binding);
    }


    @Override
    public void onBindViewHolder(@NotNull ChapterAdapter.ChapterViewHolder holder, final int position) {
        ChapterEntity entity = items.get(position);
        holder.getBinding().setEntity(entity);
        // Styles repeat every three rows: positions 0, 3 and 6 get the back_three drawable, 1 and
        // 4 get back, and 2 and 5 get back_two, each with its own start-reading text color. Both
        // values are set on every bind because holders are reused.
        switch (position % 3) {
            case 0:
                holder.getBinding().chapter.setBackgroundResource(R.drawable.tutor_xl_item_back_three);
                holder.getBinding().startReadText.setTextColor(Color.parseColor("#8788FF"));
                break;
            case 1:
                holder.getBinding().chapter.setBackgroundResource(R.drawable.tutor_xl_item_back);
                holder.getBinding().startReadText.setTextColor(Color.parseColor("#7197FF"));
                break;
            case 2:
                holder.getBinding().chapter.setBackgroundResource(R.drawable.tutor_xl_item_back_two);
                holder.getBinding().startReadText.setTextColor(Color.parseColor("#4EBDFF"));
                break;
        }
        // A fixed resource id is passed, not the tapped view's id, so the listener can tell the
        // two actions apart; the position is the one captured at this bind.
        holder.getBinding().startReadText.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.invoke(R.id.start_reading_btn, position);
            }
        });
        holder.getBinding().lessonNameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                listener.invoke(R.id.listen_original_btn, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    //数据更新
    public final void setItems(@NotNull List<? extends ChapterEntity> list) {
        // The refresh is skipped when the new list equals the current one, which includes passing
        // the same instance after changing it in place.
        if (Objects.equals(items, list)) {
            return;
        }
        items = list;
        notifyDataSetChanged();
    }

    //设置监听器
    public final void setListener(@NotNull Function2<? super Integer, ? super Integer, Unit> l) {
        listener = l;
    }

    //视图容器
    public final class ChapterViewHolder
            extends RecyclerView.ViewHolder {

        @NotNull
        public final ChapterItemBinding2 getBinding() {
            return this.binding;
        }

        @NotNull
        public ChapterItemBinding2 binding;

        public ChapterViewHolder(@NotNull ChapterItemBinding2 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

    }

}

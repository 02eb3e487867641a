/*
 * Shows each book paragraph as a row with a thumbnail and a 1-based number, highlights the row at
 * selectedIndex, and marks each row's record state from workType, vipMode and the paragraphs'
 * record results. findFirstUnrecordedIndex splits the list. In RECORD mode, rows before that index
 * show a score or a finish label, and so does the last row once everything is recorded. The row at
 * that index shows nothing, and later rows show the unrecorded marker and ignore taps. The work
 * type, pass result and click listener must be set before rows are bound or tapped.
 */
package app.bookreading.practice;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragment.PassResult;
import app.image.ImageOptions;
import work.launcher.WorkLauncher;
import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.BookReadingParagraphEntity;
import com.lanvifen.draveto.model.BookWorkType;

import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Preview list of the book's paragraphs.
 */
public final class ParagraphPreviewAdapter
        extends RecyclerView.Adapter<ParagraphPreviewAdapter.ParagraphViewHolder> {

    /**
     * Held by reference from the constructor and never copied here, so a caller that changes the
     * list must trigger the refresh itself.
     */
    public List<BookReadingParagraphEntity> paragraphs;
    public Context context;
    public OnParagraphClickListener clickListener;
    /**
     * The row drawn with the highlight colour and background; it starts at 0, so the first row is
     * highlighted until updateSelectedIndex changes it.
     */
    public int selectedIndex;
    /**
     * Its getPassed result decides whether a completed row shows its numeric score or only the
     * finish label; it is read while binding OTHER and RECORD rows.
     */
    public PassResult vipMode;
    public BookWorkType workType;

    @NotNull
    public final OnParagraphClickListener getClickListener() {
        // Throws the Kotlin uninitialized-property exception instead of returning null when
        // setClickListener has never run, so a tap before that fails.
        OnParagraphClickListener listener = clickListener;
        if (clickListener == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mClickListener");
        }
        return listener;
    }

    @NotNull
    public final BookWorkType getWorkType() {
        // Fails the same way when setWorkType has not run, and every bind calls this getter.
        BookWorkType type = workType;
        if (workType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWorkType");
        }
        return type;
    }

    /**
     * Returns the index of the first paragraph without a record result,
     * the last index when all are recorded, or 0 for an empty list.
     */
    public final int findFirstUnrecordedIndex() {
        int index = 0;
        Iterable<BookReadingParagraphEntity> items = this.paragraphs;
        int counter;
        // The index advances in step with the iterator, but each paragraph is read through
        // paragraphs.get(index); the element from iterator.next() is discarded.
        for (Iterator<BookReadingParagraphEntity> iterator = items.iterator(); iterator.hasNext(); ++index) {
            iterator.next();
            counter = index;
            // Throws if the counter has wrapped negative after passing Integer.MAX_VALUE.
            if (counter < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            // Example: results [set, set, null, null] return 2 at this check; [set, set, set]
            // never match here and return 2 from the last-index test below.
            if (paragraphs.get(index).getRecordResult() == null) {

                return index;
            }
            else {
                if (index == this.paragraphs.size() - 1) {
                    return index;
                }
            }
        }
        // Reached only for an empty list, since a non-empty list returns at its last index at the
        // latest.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NotNull final ParagraphViewHolder holder,
                                 final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        ImageOptions options = new ImageOptions();
        options.setEnabled(true);
        options.setPlaceholder((int)this.context.getResources().getDimension(R.dimen.dp_5));

        // Each row gets its paragraph's image and, on the next line, a 1-based number, so position
        // 0 reads "1".
        WorkLauncher.imageLoader
                .load(this.context,
                        (ImageView) holder.itemView.findViewById(R.id.br_iv_preview_img),
                        paragraphs.get(position).getImg(),
                        options);

        ((TextView) holder.itemView.findViewById(R.id.br_tv_preview_index)).setText((CharSequence)("" + (position + 1)));
        // Both branches set the colour and the background because holders are recycled; resource 0
        // clears the background so an old highlight does not linger.
        if (selectedIndex == position) {

            ((TextView) holder.itemView.findViewById(R.id.br_tv_preview_index)).setTextColor(this.context.getResources().getColor(R.color.color_75A2FF));
            holder.itemView.findViewById(R.id.br_iv_img_bg).setBackgroundResource(R.drawable.bg_rect_5dp_63a7ff);
        }
        else {
            ((TextView) holder.itemView.findViewById(R.id.br_tv_preview_index)).setTextColor(this.context.getResources().getColor(R.color.color_707B81));
            holder.itemView.findViewById(R.id.br_iv_img_bg).setBackgroundResource(0);
        }

        // Any type other than OTHER and RECORD falls to the default branch, which hides the score
        // and finish labels and leaves the unrecorded marker as it was.
        switch (getWorkType()) {
            case OTHER:
            case RECORD:
                // Recomputed for every bound row, so each bind scans the list from the start.
                int firstUnrecordedIndex = findFirstUnrecordedIndex();

                Log.e("test===============", position + "===" + firstUnrecordedIndex + " ");
                // True for rows after the first unrecorded one, and for that row itself only while
                // its result is null. With results [set, set, null], first is 2, so rows 0 and 1
                // take the else branch and row 2 comes here; with [set, set, set], first is 2 but
                // row 2 has a result, so all three take the else branch.
                if (position >= firstUnrecordedIndex && (position != firstUnrecordedIndex || paragraphs.get(firstUnrecordedIndex).getRecordResult() == null)) {
                    // For OTHER this branch does the same as the else branch below, so every OTHER
                    // row shows a score or the finish label whatever its position.
                    if (workType == BookWorkType.OTHER) {
                        holder.itemView.findViewById(R.id.br_v_preview_unrecord).setVisibility(View.GONE);
                        // A passed result shows the numeric score in a ring in place of the finish
                        // label.
                        if (vipMode.getPassed()) {
                            holder.itemView.findViewById(R.id.br_tv_preview_finish).setVisibility(View.GONE);
                            holder.itemView.findViewById(R.id.br_tv_preview_score).setVisibility(View.VISIBLE);
                            ((TextView) holder.itemView.findViewById(R.id.br_tv_preview_score)).setText(String.valueOf(paragraphs.get(position).getScore()));
                            Integer score = paragraphs.get(position).getScore();
                            // checkNotNull throws when the score is missing; scores below 60 get
                            // the red ring background, 60 and above the green one.
                            Intrinsics.checkNotNull(score);
                            if (score < 60) {
                                holder.itemView.findViewById(R.id.br_tv_preview_score).setBackgroundResource(R.drawable.bg_ring_rs2dp_red);
                            } else {
                                holder.itemView.findViewById(R.id.br_tv_preview_score).setBackgroundResource(R.drawable.bg_ring_rs2dp_green);
                            }
                        } else {
                            holder.itemView.findViewById(R.id.br_tv_preview_score).setVisibility(View.GONE);
                            holder.itemView.findViewById(R.id.br_tv_preview_finish).setVisibility(View.VISIBLE);
                        }

                    }
                    else {
                        // RECORD rows past the first unrecorded one stay locked: only the
                        // unrecorded marker is shown.
                        if (position > firstUnrecordedIndex) {
                            holder.itemView.findViewById(R.id.br_v_preview_unrecord).setVisibility(View.VISIBLE);
                            holder.itemView.findViewById(R.id.br_tv_preview_score).setVisibility(View.GONE);
                            holder.itemView.findViewById(R.id.br_tv_preview_finish).setVisibility(View.GONE);
                        }
                        else { //位置相等
                            // Here position equals firstUnrecordedIndex and its result is null, so
                            // the next row to record shows none of the three markers.
                            if (position == firstUnrecordedIndex &&
                                    paragraphs.get(firstUnrecordedIndex).getRecordResult() == null) {
                                holder.itemView.findViewById(R.id.br_v_preview_unrecord).setVisibility(View.GONE);
                                holder.itemView.findViewById(R.id.br_tv_preview_score).setVisibility(View.GONE);
                                holder.itemView.findViewById(R.id.br_tv_preview_finish).setVisibility(View.GONE);
                            }
                        }
                    }

                }
                else {
                    // Rows before the first unrecorded one, and the last row when all are
                    // recorded, count as done: the marker is hidden and a score or the finish
                    // label is shown.
                    holder.itemView.findViewById(R.id.br_v_preview_unrecord).setVisibility(View.GONE);
                    if (vipMode.getPassed()) {
                        holder.itemView.findViewById(R.id.br_tv_preview_finish).setVisibility(View.GONE);
                        holder.itemView.findViewById(R.id.br_tv_preview_score).setVisibility(View.VISIBLE);
                        ((TextView) holder.itemView.findViewById(R.id.br_tv_preview_score)).setText(String.valueOf(paragraphs.get(position).getScore()));
                        Integer score = paragraphs.get(position).getScore();
                        Intrinsics.checkNotNull(score);
                        if (score < 60) {
                            holder.itemView.findViewById(R.id.br_tv_preview_score).setBackgroundResource(R.drawable.bg_ring_rs2dp_red);
                        } else {
                            holder.itemView.findViewById(R.id.br_tv_preview_score).setBackgroundResource(R.drawable.bg_ring_rs2dp_green);
                        }
                    } else {
                        holder.itemView.findViewById(R.id.br_tv_preview_score).setVisibility(View.GONE);
                        holder.itemView.findViewById(R.id.br_tv_preview_finish).setVisibility(View.VISIBLE);
                    }
                }
            break;
            default:
                holder.itemView.findViewById(R.id.br_tv_preview_score).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.br_tv_preview_finish).setVisibility(View.GONE);
        }

        // The listener keeps the position from bind time; the setters call notifyDataSetChanged,
        // which rebinds rows and replaces this listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // In RECORD mode, taps on rows beyond the first unrecorded one are ignored, so
                // recorded rows and the next one to record can be opened but later ones cannot;
                // other work types forward every tap.
                if (ParagraphPreviewAdapter.this.getWorkType() == BookWorkType.RECORD) {
                    int firstUnrecordedIndex = findFirstUnrecordedIndex();
                    if (position <= firstUnrecordedIndex) {
                        OnParagraphClickListener listener = ParagraphPreviewAdapter.this.getClickListener();
                        int index = position;
                        View itemView = holder.itemView;
                        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
                        listener.onItemClick(index, itemView);
                    }
                } else {
                    OnParagraphClickListener listener = ParagraphPreviewAdapter.this.getClickListener();
                    int index = position;
                    View itemView = holder.itemView;
                    Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
                    listener.onItemClick(index, itemView);
                }
            }
        });
    }

    @Override
    @NotNull
    public ParagraphViewHolder onCreateViewHolder(@NotNull ViewGroup parent,
                                                  int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflated without attaching to the parent, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bookreading_preview_layout, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ParagraphPreviewAdapter.ParagraphViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return paragraphs.size();
    }

    public final void setClickListener(@NotNull OnParagraphClickListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        clickListener = listener;
    }

    /**
     * Selects the given index and refreshes the list when it changed.
     *
     * @return whether the selection changed
     */
    public final boolean updateSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Redraws every row because the pass result decides between score and finish label on each
     * completed row.
     */
    public final void setVipMode(@NotNull PassResult vipMode) {
        Intrinsics.checkParameterIsNotNull(vipMode, "vipMode");
        this.vipMode = vipMode;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row since the work type selects both the marker logic and the click rule.
     */
    public final void setWorkType(@NotNull BookWorkType workType) {
        Intrinsics.checkParameterIsNotNull(workType, "workType");
        this.workType = workType;
        notifyDataSetChanged();
    }

    public ParagraphPreviewAdapter(@NotNull Context context,
                                   @NotNull List<BookReadingParagraphEntity> paragraphList) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(paragraphList, "paragraphList");
        // Only the context and the list are set here; workType, vipMode and the click listener
        // stay unset until their setters run.
        paragraphs = paragraphList;
        this.context = context;
    }

    public static final class ParagraphViewHolder
            extends RecyclerView.ViewHolder {

        public ParagraphViewHolder(@NotNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the tapped row's position and its item view.
     */
    public interface OnParagraphClickListener {
        void onItemClick(int index, @NotNull View view);
    }
}

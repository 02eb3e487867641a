/*
 * Shows a book's paragraphs as flippable pages in a FlipView, using the activity-scoped
 * ReadingViewModel fetched in onAttach, so the model exists before onViewCreated wires the view.
 * Each flip writes the position into the currentPage LiveData, and its observer renders a
 * one-based "page/total" label; pulling past either end shows a toast. Tapping the book area opens
 * a preview dialog seeded with the current page, and picking an item there flips the view to it,
 * with dialogShowing keeping a second dialog from opening. The back button resets the recorded
 * index, stops audio and swaps detailView into containerId.
 */
package app.bookreading.practice;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.lanvifen.draveto.R;
import com.lanvifen.draveto.model.BookReadingParagraphEntity;
import com.lanvifen.draveto.model.BookWorkType;
import com.lanvifen.draveto.widget.flipview.FlipView;
import com.lanvifen.draveto.widget.flipview.OverFlipMode;

import java.util.ArrayList;
import java.util.HashMap;

import work.launcher.WorkLauncher;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BookReadingFragment extends Fragment {
    public BookReadingStudyReadAdapter studyAdapter;
    public ReadingViewModel viewModel;

    @NotNull
    public final MutableLiveData<Integer> currentPage = new MutableLiveData<>(0);
    public BookReadingPracticeFragment detailView;
    /**
     * Set just before the preview dialog is shown, and reset to false only by the dialog
     * listener's two callbacks.
     */
    public boolean dialogShowing;

    public int containerId;

    /**
     * Only this constructor sets detailView and containerId, which the back button needs to swap
     * the detail fragment back in.
     */
    public BookReadingFragment(@NotNull BookReadingPracticeFragment detailView, int id) {
        this.detailView = detailView;
        this.containerId = id;
    }

    /**
     * With this constructor detailView stays null and containerId stays 0.
     */
    public BookReadingFragment() {
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        // Scoped to the activity, so other fragments of the same activity share this
        // ReadingViewModel and its paragraphs, title and page state.
        viewModel = new ViewModelProvider(requireActivity())
                .get(ReadingViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.work_bookreading_study_read_layout, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // hand the screen width and height to the view model
        viewModel.resetCurrentPage(size.x);
        viewModel.setCurrentPage(size.y);
        ((LinearLayout) _$_findCachedViewById(R.id.br_ll_words)).setVisibility(View.GONE);
        Context context = requireContext();
        ArrayList<BookReadingParagraphEntity> paragraphs = viewModel.getParagraph();
        int pageIndex = viewModel.getCurrentPage();
        // The adapter gets the paragraph list and the page index just read back from the view
        // model.
        studyAdapter = new BookReadingStudyReadAdapter(context, paragraphs, pageIndex);
        studyAdapter.setImageVisibility(View.GONE);
        FlipView flipView = (FlipView) _$_findCachedViewById(R.id.br_fv_book);
        flipView.setAdapter(studyAdapter);
        // Rubber-band mode lets the user drag past the first or last page, which fires the
        // over-flip listener below.
        flipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        flipView.setOnFlipListener((flippedView, position, id) -> {
            getCurrentPage().setValue(position);
        });

        flipView.setOnOverFlipListener((overFlippedView, mode, overFlippingPrevious, overFlipDistance, flipDistancePerPage) -> {
            // Only a pull toward the previous page while on page 0 counts as hitting the start.
            if (overFlippedView.getCurrentPage() == 0 && overFlippingPrevious) {
                WorkLauncher.workToast.showLong(requireContext(), "当前是第一页哦～");
            } else if (overFlippedView.getCurrentPage() >= viewModel.getParagraph().size() - 1 && !overFlippingPrevious) {
                WorkLauncher.workToast.showLong(requireContext(), "已经是最后一页啦～");
            }
        });

        // Bound to the view lifecycle, so updates stop once the view is destroyed; since
        // currentPage starts at 0, the label first reads "1/total".
        currentPage.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer it) {
                TextView indexText = (TextView) _$_findCachedViewById(R.id.bookreading_tv_index);
                int index=it+1;
                // For example, position 2 with 10 paragraphs gives "3/10".
                indexText.setText(index+"/"+viewModel.getParagraph().size());
            }
        });

        ImageView backImage = (ImageView) _$_findCachedViewById(R.id.br_iv_back);
        backImage.setBackgroundResource(R.drawable.bookreading_origin_close_selector);
        backImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View it){
                // The recorded index is reset to 0 before leaving, so the next session starts from
                // the first page.
                BookReadingPracticeFragment.Companion.recordIndex(0);
                WorkLauncher.audioPlayer.stop();
                replaceFragment(containerId, detailView);
            }
        });

        LinearLayout bookLayout = (LinearLayout) _$_findCachedViewById(R.id.br_ll_book);
        bookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // Ignores taps while a preview dialog is already open.
                if (!dialogShowing) {
                    Context context = requireContext();
                    ArrayList<BookReadingParagraphEntity> paragraphs1 = viewModel.getParagraph();
                    BookReadingPreviewDialog dialog = new BookReadingPreviewDialog(context, paragraphs1);
                    String title = viewModel.getTitle();
                    if (title != null) {
                        dialog.setBookTitle(title);
                    }
                    dialog.setWorkType(BookWorkType.PRACTICE);
                    dialog.setReadMode(ReadMode.FACTORY.createAutoRead());
                    // The LiveData value is a nullable Integer, so the dialog's selection is only
                    // set when a page value exists.
                    Integer selected = getCurrentPage().getValue();
                    if (selected != null) {
                        dialog.setSelectedIndex(selected);
                    }
                    dialog.setClickListener(new BookReadingPreviewDialog.PreviewListener() {
                        @Override
                        public void onReadModeChanged(@NotNull ReadMode readMode) {
                            dialogShowing = false;
                        }

                        @Override
                        public void onItemClick(int position, @NotNull ReadMode readMode) {
                            FlipView flipView1 = (FlipView) _$_findCachedViewById(R.id.br_fv_book);
                            // Flips the page view to the paragraph chosen in the preview list.
                            flipView1.flipTo(position);
                            dialogShowing = false;
                        }
                    });

                    dialogShowing = true;
                    dialog.show();
                }
            }
        });

        // Opens the book on its first page.
        flipView.flipTo(0);
    }

    @NotNull
    public final MutableLiveData<Integer> getCurrentPage() {
        return currentPage;
    }

    public final void replaceFragment(int containerId, @NotNull Fragment fragment) {
        // If the fragment is no longer attached, nothing happens; requireActivity would throw
        // otherwise.
        if (getActivity() != null) {
            FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(containerId, fragment);
            transaction.commit();
        }
    }

    /**
     * Maps view ids to views, filled lazily by _$_findCachedViewById.
     */
    public HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null)
            _$_findViewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the hierarchy being destroyed, so the cache is emptied to keep a
        // recreated view from getting stale references.
        _$_clearFindViewByIdCache();
    }

    /**
     * Returns the cached view for the id; on a miss it searches the current fragment view and
     * caches the result, and returns null if no view exists yet.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null)
            this._$_findViewCache = new HashMap();
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = this.getView();
            if (view == null)
                return null;
            view = view.findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
}

/*
 * Shows up to three course chapters for the chosen book below a header of extra actions, and opens
 * a listening or reading screen for a chapter. Each resume reads the book id from TutorPrefs and
 * asks SpokenViewModel to load the course. The tutorLiveData observer then refills the shared
 * viewModel.chapters list, putting unread chapters first when there are three or more. A button
 * click stores the mode and the chapter in the view model and requests a count. The countLiveData
 * observer then downloads the chapter's audio and, on success, starts the matching screen.
 */
package com.lanvifen.tutor.core.main.xl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvifen.tutor.DownloadController;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.TutorAuditionAct;
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;
import com.lanvifen.tutor.core.phonetic.phoneticTraining.TutorPhoneticTrainingNewAct;
import com.lanvifen.tutor.core.syncread.chapter.TutorSyncReadChapterNewAct;
import com.lanvifen.tutor.core.textbooks.books.TutorSelectBookNewAct;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.TutorEntity;

import app.analytics.speech.ZhugeEventTracker;
import app.main.common.config.StoragePaths;
import tutor.store.TutorPrefs;
import tutor.reading.adapter.ChapterAdapter;
import tutor.base.fragment.BindingFragment;
import app.tutor.binding.TutorFragmentMainXlBinding;
import app.tutor.binding.TutorXlBaseBinding;
import app.tutor.binding.TutorXlFragmentBinding;
import app.tutor.spoken.SpokenViewModel;
import app.params.TutorUtils;
import app.util2.CollectionUtils;
import app.util2.ToastUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import tutor.state.TutorState;

public class TutorXlFragment extends BindingFragment<TutorFragmentMainXlBinding> {

    /**
     * Created on the first download and reused after that, so it stays null until a chapter is
     * opened.
     */
    private DownloadController downloadController;

    /**
     * Obtained in onViewCreated. It holds the shown chapter list, the book id, and the mode and
     * chapter of the pending open, which the count observer reads back.
     */
    private SpokenViewModel viewModel;

    /**
     * Does nothing when the chapter's biz is empty. Otherwise it saves the mode and chapter in the
     * view model before requesting the count, because the countLiveData observer takes them from
     * there rather than from the response.
     */
    private void openChapter(String type, ChapterEntity chapterEntity) {
        String biz = chapterEntity.getBiz();
        if (!CollectionUtils.isEmpty(biz)) {
            viewModel.path = type;
            viewModel.currentChapter = chapterEntity;
            // The result screen's 下一篇 opens the chapter after this place in the course.
            TutorEntity loadData = viewModel.tutorLiveData.getValue().getData();
            // indexOf gives the chapter's place in the full course list, not among the shown
            // items, and gives -1 when the chapter is absent. getValue() is assumed to be non-null
            // here.
            TutorState.retryCount = loadData != null ? loadData.getChapters().indexOf(chapterEntity) : -1;
            viewModel.requestCount(biz, chapterEntity.getChapter_id(), chapterEntity.getPath());
        }
    }

    /**
     * StringDef lets lint check that only these two constants are passed as a mode. Both switch
     * statements in downloadAndOpenChapter branch on them.
     */
    @StringDef(value = {ItemType.TYPE_LISTEN, ItemType.TYPE_READ})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType {
        String TYPE_LISTEN = "TYPE_LISTEN";
        String TYPE_READ = "TYPE_READ";
    }

    /**
     * Non-static so its methods can reach viewModel and activity. Instances are set as the handler
     * on the header binding and the empty-view binding.
     */
    public class ExtendedProgramActions {

        public void openSelectBook() {
            Intent intent = new Intent(getActivity(), TutorSelectBookNewAct.class);
            TutorEntity loadData = viewModel.tutorLiveData.getValue().getData();
            // The grade is sent as stage_id, and it is an empty string when nothing has loaded.
            String stage = loadData != null ? loadData.getGrade() : "";

            intent.putExtra("book_id", viewModel.bookId);
            intent.putExtra("stage_id", stage);
            intent.putExtra("exercise_type", "expand_books_page");
            startActivity(intent);
        }

        public void openPhoneticTraining() {
            ZhugeEventTracker.trackDeviceEvent("student_ExtendedProgram_phoneticsymbol");
            startActivity(new Intent(activity, TutorPhoneticTrainingNewAct.class));
        }

        public void openSyncRead() {
            Intent intent = new Intent(getActivity(), TutorSyncReadChapterNewAct.class);
            startActivity(intent);
        }
    }

    /**
     * from is an ItemType value and json is the count response handed over by the count observer.
     * An empty audio URL parsed from json ends the open silently. Otherwise the file goes into the
     * sound directory, and only the success callback opens a screen.
     */
    private void downloadAndOpenChapter(String from, String json, ChapterEntity chapterEntity) {
        final String url = TutorUtils.parseAudioUrl(json);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (downloadController == null) {
            downloadController = new DownloadController(activity);
        }
        downloadController.downloadFile(url, StoragePaths.getInstance().getSoundDir(),
                new DownloadController.EmptyDownloadCallback() {
                    @Override
                    public void onSuccess(boolean fromCache) {
                        // A from value outside ItemType leaves btnType null and, further down,
                        // leaves the intent with no target class.
                        String btnType = null;
                        switch (from) {
                            case ItemType.TYPE_LISTEN: {
                                btnType = "试听朗读";
                                break;
                            }
                            case ItemType.TYPE_READ: {
                                btnType = "开始朗读";
                                break;
                            }
                        }
                        // Assumes tutorLiveData already holds a result. The book name and grade
                        // fall back to "" when a failed refresh left no data or there is no chosen
                        // book. A chapter can only be clicked after bindEntity has filled the list.
                        TutorEntity data = viewModel.tutorLiveData.getValue().getData();
                        ZhugeEventTracker.trackFilteredEvent("student_oralLanguageTutor_syncReading",
                                new String[]{"btnType", "textbookType", "textbookGrade", "unitNumber", "lessonNumber"},
                                new String[]{btnType, data != null && data.getBook_chosen() != null ? data.getBook_chosen().getBook_name() : "", data != null ? data.getGrade() : "",
                                        viewModel.bookId, chapterEntity.getChapter_id()});

                        TutorPrefs.setClickType("TUTOR_CLICK_XL");

                        Intent intent = new Intent();
                        switch (from) {
                            case ItemType.TYPE_LISTEN: {
                                intent.setClass(activity, TutorAuditionAct.class);
                                break;
                            }
                            case ItemType.TYPE_READ: {
                                intent.setClass(activity, TutorReadCommonStartNewActivity.class);
                                break;
                            }
                        }
                        intent.putExtra("chapter", chapterEntity);
                        intent.putExtra("book_id", viewModel.bookId);
                        intent.putExtra("json", json);
                        // The type follows the chapter's biz (a dialogue is 115); the remaining extras
                        // are fixed values for the non-PK reading mode.
                        intent.putExtra("type", TutorUtils.mapCourseCodeToType(chapterEntity.getBiz()));
                        intent.putExtra("target_id", "0");
                        intent.putExtra("msg_id", "0");
                        intent.putExtra("pkname", "对手"); // 对手昵称
                        intent.putExtra("pkscore", "0"); // 对手分数
                        intent.putExtra("isShowNext", true);
                        intent.putExtra("pk", false); // 是否是pk

                        startActivity(intent);
                    }
                });
    }

    private void setupRecyclerView() {
        // The header gets its own binding with the view model set on it, so its layout can read
        // view model fields.
        TutorXlBaseBinding tutorXlBaseBinding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.tutor_item_xl_header_layout, null, false);
        tutorXlBaseBinding.setXlData(viewModel);
        tutorXlBaseBinding.setListener(new ExtendedProgramActions());

        TutorXlFragmentBinding tutorXlFragmentBinding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                R.layout.tutor_main_xl_rv_empty, null, false);
        tutorXlFragmentBinding.setTutorHandler(new ExtendedProgramActions());

        // The adapter holds the viewModel.chapters list object itself. bindEntity edits that list
        // in place and then notifies, so the field must not be swapped for a new list.
        ChapterAdapter adapter = new ChapterAdapter(R.layout.tutor_item_xl_item_layout, viewModel.chapters);
        binding.recyclerView.setAdapter(adapter);
        adapter.addHeaderView(tutorXlBaseBinding.getRoot());
        // Shown while the list has no items, for example before the first load or when the course
        // has no chapters.
        adapter.setEmptyView(tutorXlFragmentBinding.getRoot()); // 占位填充
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter.addChildClickViewIds(R.id.listen_original_btn, R.id.start_reading_btn);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                List<ChapterEntity> chapters = viewModel.chapters;
                // With three or more shown items, the clicked position is passed through
                // selectChapterIndexes over the shown list, using the same unread-first rule as
                // when the list was filled. With fewer items the position is used as is.
                if (chapters.size() >= 3) {
                    TutorEntity data = viewModel.tutorLiveData.getValue().getData();
                    int[] index = selectChapterIndexes(chapters, data != null ? data.getBook_chosen() : null);
                    position = index[position];
                }
                if (view.getId() == R.id.listen_original_btn) {
                    ZhugeEventTracker.trackDeviceEvent("student_extendedProgram_tryRead");
                    // Set before every open, and both buttons use the same value.
                    ZhugeEventTracker.emptyText = "vip-011";
                    openChapter(ItemType.TYPE_LISTEN, chapters.get(position));
                } else if (view.getId() == R.id.start_reading_btn) {
                    ZhugeEventTracker.trackDeviceEvent("student_extendedProgram_startRead");
                    ZhugeEventTracker.emptyText = "vip-011";
                    ZhugeEventTracker.registerEventProps("student_syncReading_singleSentenceRead",
                            new String[]{"sourcePage"}, new String[]{"拓展朗读-开始朗读"});
                    openChapter(ItemType.TYPE_READ, chapters.get(position));
                }
            }
        });
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SpokenViewModel.class);
    }

    private void observeData() {
        // Both observers follow the view lifecycle. They stop when the view is destroyed and are
        // registered again each time onViewCreated runs.
        viewModel.tutorLiveData.observe(getViewLifecycleOwner(), new Observer<DataResult<TutorEntity>>() {
            @Override
            public void onChanged(DataResult<TutorEntity> tutorEntityDataResult) {
                // 停止刷新
                cancelLoading();
                // Loading is cancelled for every result. Only a success with data refills the
                // list. An empty success or a failure just shows a toast and leaves the previous
                // items on screen.
                if (tutorEntityDataResult.isSuccess()) {
                    TutorEntity data = tutorEntityDataResult.getData();
                    if (data != null) {
                        // 处理拓展列表数据呈现
                        bindEntity(data);
                    } else {
                        // 显示数据为空
                        ToastUtils.showToastById(R.string.tutor_empty_toast);
                    }
                } else {
                    ToastUtils.showBottomToast(tutorEntityDataResult.getErrorMsg());
                }
            }
        });

        viewModel.countLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String json) {
                // The mode and chapter come from the view model, where openChapter set them just
                // before the request that produced this json.
                downloadAndOpenChapter(viewModel.path, json, viewModel.currentChapter);
            }
        });
    }

    /**
     * 获取展示的单元章节索引
     * 未读优先
     */
    private int[] selectChapterIndexes(List<ChapterEntity> chapters, TutorEntity.BookChosenBean bookChosen) {
        // Splits positions by read_count, so zero means unread and any other value means read, and
        // each list keeps list order. For read counts [0, 3, 1, 0], unread is [0, 3] and read is
        // [1, 2], so the result is {0, 3, 1}.
        List<Integer> unReadList = new ArrayList<>();
        List<Integer> readList = new ArrayList<>();
        int[] indexes = new int[3];
        if (chapters != null && chapters.size() > 0) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).getRead_count() == 0) {
                    unReadList.add(i);
                } else {
                    readList.add(i);
                }
            }
        }
        // A null list returns {0, 0, 0}, so every slot points at the first chapter.
        if (chapters == null) {
            return indexes;
        }
        // Unread plus read equals the list size, so a list of three or more always has enough
        // entries for these branches. A shorter non-null list throws IndexOutOfBoundsException.
        // Both callers check for at least three first.
        if (unReadList.size() >= 3) {
            indexes[0] = unReadList.get(0);
            indexes[1] = unReadList.get(1);
            indexes[2] = unReadList.get(2);
        } else if (unReadList.size() == 2) {
            indexes[0] = unReadList.get(0);
            indexes[1] = unReadList.get(1);
            indexes[2] = readList.get(0);
        } else if (unReadList.size() == 1) {
            indexes[0] = unReadList.get(0);
            indexes[1] = readList.get(0);
            indexes[2] = readList.get(1);
        } else {
            indexes[0] = readList.get(0);
            indexes[1] = readList.get(1);
            indexes[2] = readList.get(2);
        }
        return indexes;
    }

    // 处理拓展列表数据
    private void bindEntity(TutorEntity data) {
        // An empty or missing chapter list clears the shown items, so the empty view appears.
        // The list is cleared and refilled in place because the adapter was built over this
        // same list object in setupRecyclerView. notifyDataSetChanged then shows the new
        // items.
        List<ChapterEntity> modelChapters = viewModel.chapters;
        modelChapters.clear();
        if (data.getChapters() != null && data.getChapters().size() > 0) {
            List<ChapterEntity> chapters = data.getChapters();

            // Three or more chapters show only the three chosen by selectChapterIndexes. It runs
            // once per slot and returns the same array each time. Fewer chapters are all shown, in
            // their own order.
            if (chapters != null && chapters.size() >= 3) {
                modelChapters.add(chapters.get(selectChapterIndexes(chapters, data.getBook_chosen())[0]));
                modelChapters.add(chapters.get(selectChapterIndexes(chapters, data.getBook_chosen())[1]));
                modelChapters.add(chapters.get(selectChapterIndexes(chapters, data.getBook_chosen())[2]));
            } else {
                modelChapters.addAll(data.getChapters());
            }

            // progressText changes only when both values are present, and otherwise keeps its last
            // text. For example, progress 4 and total 12 give "4/12".
            if (data.getChapter_progress() != null && data.getChapter_total() != null) {
                viewModel.progressText.set(data.getChapter_progress() + "/" + data.getChapter_total());
            }
        }

        // The adapter is set in setupRecyclerView, so it is null only if that has not run.
        RecyclerView.Adapter<?> adapter = binding.recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // The book id is read again on every resume, so a change to the stored id is picked up on
        // return. The loading indicator shown here stays until the tutorLiveData observer cancels
        // it.
        viewModel.bookId = TutorPrefs.getXlBookId();
        viewModel.loadTutor(viewModel.bookId);
        showLoading();
    }

    @Override
    public void onResume() {
        // Runs after onViewCreated, so the view model and observers already exist when the load
        // starts.
        super.onResume();
        // 更新数据
        refreshData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutor_fragment_main_xl;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupRecyclerView and observeData both use viewModel, so it has to be created first.
        initViewModel();
        setupRecyclerView();
        observeData();
    }

}

/*
 * Drives a tutor reading panel: it shows the chosen textbook's unit title and progress, up to two
 * chapter slots for word or sentence reading, and a two-column grid of dubbing videos. All screen
 * state lives in a SeldaDorViewModel shared with the parent fragment, which the layout binds to
 * directly. A click passes a chapter to playChapter, which stores the chapter and a type string on
 * the view model and calls fetchCount. resultLiveData then hands the fetched JSON back, the needed
 * audio is downloaded, and a reading activity is started. onViewCreated wires everything once, and
 * onResume and tab selection reload the chapter data.
 */
package tutor.funny.dubbing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanvifen.data.study.GlobalMonitor;
import com.lanvifen.db.LanvifenJsonDataManager;
import com.lanvifen.tutor.DownloadController;
import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.core.TutorAuditionAct;
import com.lanvifen.tutor.core.commonstart.TutorReadCommonStartNewActivity;
import com.lanvifen.tutor.core.seldador.dubbinglist.SeldaDorAllListActivity;
import com.lanvifen.tutor.core.seldador.preview.SeldaDorPreviewActivity;
import com.lanvifen.tutor.core.readword.TutorReadWordActivity;
import com.lanvifen.tutor.core.syncread.text.TutorSyncReadTextNewAct;
import com.lanvifen.tutor.core.syncread.word.TutorSyncReadWordNewAct;
import com.lanvifen.tutor.core.textbooks.unit.TutorUnitListActivity;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.SeldaDorListNewEntity;
import com.lanvifen.tutor.entity.TutorCommonOralEntity;
import com.lanvifen.tutor.entity.TutorEntity;

import app.analytics.speech.ZhugeEventTracker;
import app.base.ChannelChecks;
import app.base.DialogHelper;
import app.params.TutorUtils;
import app.main.common.config.StoragePaths;
import app.tutor.binding.AbstractTutorInfoBinding;
import app.util2.CollectionUtils;
import app.util2.ToastUtils;
import app.json.JsonUtils;
import tutor.base.fragment.BindingFragment;
import tutor.store.TutorPrefs;

import java.util.ArrayList;
import java.util.List;
import tutor.state.TutorState;

/**
 * The layout reads its values from viewModel and its click targets from the ClickHandler set in
 * initViewModel, so most UI updates here are writes to view-model fields.
 */
public class TutorHomeworkFragment extends BindingFragment<AbstractTutorInfoBinding> {
    /**
     * Created on the first download in startWordReading or startSentenceReading, then reused by
     * both.
     */
    public DownloadController downloadController;
    /**
     * Assigned in initViewModel; every other method dereferences it, so initViewModel must run
     * before them.
     */
    public SeldaDorViewModel viewModel;

    public final void initViewModel() {
        // Scoped to the parent fragment, so this fragment shares one SeldaDorViewModel with
        // the parent and its other children. getParentFragment() must be non-null here.
        viewModel = new ViewModelProvider(getParentFragment()).get(SeldaDorViewModel.class);

        // Gives the layout the view model's observable fields and the click handler.
        binding.setDetailItem(viewModel);
        binding.setFooterItem(new ClickHandler());
    }

    public final void showGuideIfNeeded() {
        // The guide view stays hidden once the flag is true, and only onTryReadClick and
        // onSyncStartClick set it.
        if (!TutorPrefs.getBoolean("sp_guide_tutor_listen")) binding.guideListenView.setVisibility(View.VISIBLE);
    }

    public final void observeViewModel() {
        // tutorLiveData feeds the book title and the single selected chapter used by the try-read
        // and sync-read buttons.
        viewModel.tutorLiveData.observe(getViewLifecycleOwner(), this::updateBookInfo);
        // restoredTutor and spokenLiveData both fill the two chapter slots through
        // updateChapterState.
        viewModel.restoredTutor.observe(getViewLifecycleOwner(), this::updateChapterState);
        viewModel.spokenLiveData.observe(getViewLifecycleOwner(), tutorEntity -> {
            // The cached JSON is kept only for an entity that has a chosen book and at least one
            // chapter. Anything else clears the cache, so restoreCachedBook never gets a partial
            // entity from here.
            if (tutorEntity != null && tutorEntity.getBook_chosen() != null &&
                    !CollectionUtils.isEmpty(tutorEntity.getChapters())) {
                new LanvifenJsonDataManager(getActivity()).replaceJson("tutor_read_word", JsonUtils.toJson(tutorEntity));
            } else {
                new LanvifenJsonDataManager(getActivity()).replaceJson("tutor_read_word", "");
            }

            updateChapterState(tutorEntity);
        });
        // playChapter writes viewModel.type before fetchCount, so an empty type (the listen and
        // word slots) goes to the word-reading path. "TYPE_LISTEN" and "TYPE_READ" go to the
        // sentence path.
        viewModel.resultLiveData.observe(getViewLifecycleOwner(), result -> {
            if (TextUtils.isEmpty(viewModel.type)) startWordReading(result, viewModel.currentChapter);
            else startSentenceReading(viewModel.type, result, viewModel.currentChapter);
        });
        // Ends the loading indicator that onResume shows.
        viewModel.finishedLiveData.observe(getViewLifecycleOwner(), this::onRefreshStateChanged);
    }

    public final void setupSeldaDorList() {
        // When this check returns true, the whole dubbing section is hidden and no adapter or
        // observer is set up.
        if (ChannelChecks.isDubbingEnabled()) {
            binding.seldaDorTitle.setVisibility(View.GONE);
            binding.seldaDorMore.setVisibility(View.GONE);
            binding.seldaDorLayout.setVisibility(View.GONE);
            return;
        }

        // Nested scrolling is turned off, presumably so the grid scrolls with its parent rather
        // than by itself.
        binding.seldaDorList.setNestedScrollingEnabled(false);
        final SeldaDorAdapter funnyAdapter = new SeldaDorAdapter(R.layout.tutor_item_hw_funny_itemlayout, viewModel.funnyListLiveData.getValue());
        binding.seldaDorList.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.seldaDorList.setAdapter(funnyAdapter);
        // isVipFlag tracks whether the list has any items, and the adapter is refilled from the
        // same list on every change.
        viewModel.funnyListLiveData.observe(getViewLifecycleOwner(), seldaDorListBeans -> {
            viewModel.isVipFlag.set(CollectionUtils.isNotEmpty(seldaDorListBeans));
            funnyAdapter.setList(seldaDorListBeans);
        });
        funnyAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // showVisitorLoginDialog returning true stops the click before anything is opened.
                if (DialogHelper.showVisitorLoginDialog(activity)) return;
                // The position indexes the live-data list, which is the same list the adapter was
                // given in the observer above.
                SeldaDorListNewEntity.ListBean listBean = viewModel.funnyListLiveData.getValue().get(position);
                try {
                    if (listBean == null) return;
                    ZhugeEventTracker.emptyText = "vip-012";
                    // A null is_vip is passed as "0".
                    SeldaDorPreviewActivity.start(activity, listBean.getUnit_id(), listBean.getId(), listBean.getName(), listBean.getTopic_name(), listBean.getGrade(), listBean.getIs_vip() == null ? "0" : listBean.getIs_vip(), listBean.getDifficulty());
                    ZhugeEventTracker.registerEventProps("student_dubbingPreview_videoPlayTimes", new String[]{"sourcePage"}, new String[]{"口语家教首页视频"});
                    ZhugeEventTracker.trackDeviceEvent("student_spoken_recommendedVideo");
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Loads the JSON that the spokenLiveData observer cached under "tutor_read_word", or an empty
     * string after it was cleared, and lets the view model rebuild its state from it.
     */
    public final void restoreCachedBook() {
        LanvifenJsonDataManager manager = new LanvifenJsonDataManager(activity);
        String json = manager.getJson("tutor_read_word");
        viewModel.init(json);
    }

    /**
     * A null result is ignored, so the previous title and labels remain.
     */
    public final void updateBookInfo(TutorEntity result) {
        if (result == null) return;

        final TutorEntity.BookChosenBean book = result.getBook_chosen();
        if (book != null) {
            // The title is built as name + subname + "-" + unit title, for example "Book" + "3A" +
            // "-" + "Unit 1" gives "Book3A-Unit 1". onUnitListClick later cuts it at the last "-".
            String title = book.getBook_name() + book.getBook_subname() + "-" + book.getUnit_title();
            viewModel.titleField.set(title);
            // selectedIndex is recomputed only when a book is chosen; otherwise the earlier index
            // is kept and checked against the chapter count below.
            viewModel.selectedIndex = findFirstUnreadIndex(result.getChapters(), book);
            viewModel.bookId = book.getBook_id();
            viewModel.unitId = book.getUnit_id();
            TutorPrefs.setTutorBookAndUnit(viewModel.bookId, viewModel.unitId);
        }

        // Guards the index. With 3 chapters, selectedIndex 2 passes (3 - 1 >= 2) and selectedIndex
        // 3 does not.
        if (result.getChapters() != null && result.getChapters().size() - 1 >= viewModel.selectedIndex) {
            viewModel.chapterTitle.set(result.getChapters().get(viewModel.selectedIndex).getLesson_name());
            // A chapter with a positive read count enables playback and shows the read-done tag.
            viewModel.canPlayFlag.set(result.getChapters().get(viewModel.selectedIndex).getRead_count() > 0);
            if (result.getChapters().get(viewModel.selectedIndex).getRead_count() > 0)
                binding.readDoneTag.setVisibility(View.VISIBLE);
            else binding.readDoneTag.setVisibility(View.GONE);
        }
        //绑定进度
        if (result.getChapter_progress() != null && result.getChapter_total() != null && isAdded()) {
            // Gives a label such as "3/10". isAdded keeps it from being set after the fragment has
            // been detached.
            viewModel.secondProgressLabel.set(result.getChapter_progress() + "/" + result.getChapter_total());
        }
    }

    /**
     * Fills the two reading slots: slot one uses currentIndex, nameField and isLoadingFlag, and
     * slot two uses totalCount, descriptionField and hasVipFlag. A null entity, missing progress
     * values or an empty chapter list hide the panel through visibleFlag.
     */
    public final void updateChapterState(TutorEntity entity) {
        if (entity == null) {
            viewModel.visibleFlag.set(false);
            return;
        }

        if (entity.getChapter_progress() != null && entity.getChapter_total() != null) {
            viewModel.progressLabel.set(entity.getChapter_progress() + "/" + entity.getChapter_total());
        } else {
            viewModel.visibleFlag.set(false);
        }

        final List<ChapterEntity> chapters = entity.getChapters();
        if (CollectionUtils.isNotEmpty(chapters)) {
            // With one chapter, the single-slot background is used and the second slot is hidden.
            // findUnreadIndexes then returns 0 for the first slot.
            if (chapters.size() == 1) {
                viewModel.visibleFlag.set(true);
                binding.readWordBackground.setBackgroundResource(R.drawable.tutor_read_word_back_single);
                binding.secondWordLayout.setVisibility(View.GONE);

                int currentIndex = findUnreadIndexes(entity.getChapters(), entity.getBook_chosen())[0];
                viewModel.currentIndex = currentIndex;
                viewModel.nameField.set(entity.getChapters().get(currentIndex).getLesson_name());
                viewModel.isLoadingFlag.set(chapters.get(viewModel.currentIndex).getRead_count() > 0);
            } else {
                viewModel.visibleFlag.set(true);
                binding.readWordBackground.setBackgroundResource(R.drawable.tutor_read_word_back_double);
                binding.secondWordLayout.setVisibility(View.VISIBLE);

                // findUnreadIndexes is computed separately for each slot. Both calls see the same
                // list, so they agree.
                int currentIndex = findUnreadIndexes(entity.getChapters(), entity.getBook_chosen())[0];
                viewModel.currentIndex = currentIndex;

                int cnt = findUnreadIndexes(entity.getChapters(), entity.getBook_chosen())[1];
                viewModel.totalCount = cnt;

                viewModel.nameField.set(entity.getChapters().get(currentIndex).getLesson_name());
                viewModel.descriptionField.set(entity.getChapters().get(cnt).getLesson_name());

                viewModel.isLoadingFlag.set(chapters.get(viewModel.currentIndex).getRead_count() > 0);
                // Each slot's read flag comes from the read count of the chapter shown in that
                // slot.
                viewModel.hasVipFlag.set(chapters.get(viewModel.totalCount).getRead_count() > 0);
            }
        } else {
            viewModel.visibleFlag.set(false);
        }
    }

    /**
     * Returns the first chapter whose read count is 0. For read counts [3, 0, 0] it returns 1. It
     * returns 0 when every chapter is read, when the list is empty, or when the chosen book has no
     * chapter id. bookChosenBean must be non-null because it is dereferenced without a check.
     */
    public final int findFirstUnreadIndex(List<ChapterEntity> chapter, TutorEntity.BookChosenBean bookChosenBean) {
        if (CollectionUtils.isNotEmpty(chapter) && !TextUtils.isEmpty(bookChosenBean.getChapter_id())) {
            for (int i = 0; i < chapter.size(); i++) {
                if (chapter.get(i).getRead_count() == 0) return i;
            }
        }
        return 0;
    }

    /**
     * Picks two chapter indexes for the two slots, preferring unread chapters. Read counts [2, 0,
     * 1, 0] give unread [1, 3], so the result is {1, 3}. [2, 0, 1] gives {1, 0}, and [1, 1, 1]
     * gives {0, 1}. With an empty chapter id, nothing is sorted into either list, and the result
     * stays {0, 0}.
     */
    public final int[] findUnreadIndexes(List<ChapterEntity> chapter, TutorEntity.BookChosenBean bookChosenBean) {
        List<Integer> listUnRead = new ArrayList<Integer>();
        List<Integer> listHasRead = new ArrayList<Integer>();
        int[] positions = new int[2];
        if (chapter != null && chapter.size() > 0 && (bookChosenBean != null && !TextUtils.isEmpty(bookChosenBean.getChapter_id()))) {
            for (int i = 0; i < chapter.size(); i++) {
                if (chapter.get(i).getRead_count() == 0) listUnRead.add(i);
                else listHasRead.add(i);
            }
        }

        // This branch applies only to two or more chapters; the single-chapter case is handled
        // below.
        if (chapter != null && chapter.size() >= 2 && bookChosenBean != null) {
            if (listUnRead.size() >= 2) {
                positions[0] = listUnRead.get(0);
                positions[1] = listUnRead.get(1);
            } else if (listUnRead.size() == 1) {
                positions[0] = listUnRead.get(0);
                positions[1] = listHasRead.get(0);
            } else if (listHasRead.size() >= 2) {    //listUnRead.size()<1时
                positions[0] = listHasRead.get(0);
                positions[1] = listHasRead.get(1);
            }
        }

        if (chapter != null && chapter.size() == 1 && bookChosenBean != null) {    //不足两个
            positions[0] = 0;   //默认第一项
        }
        return positions;
    }

    /**
     * The event value is ignored; any emission dismisses the loading indicator.
     */
    private void onRefreshStateChanged(Boolean event) {
        cancelLoading();
    }

    /**
     * Click targets for the bound layout. Every method reads its book, unit and chapter data from
     * the shared view model.
     */
    public class ClickHandler {
        public void onUnitListClick() {
            // The unit list needs a title, book id and unit id; if any of them is blank, the click
            // does nothing.
            if (CollectionUtils.isBlank(viewModel.titleField.get()) || CollectionUtils.isBlank(viewModel.bookId) || CollectionUtils.isBlank(viewModel.unitId))
                return;

            ZhugeEventTracker.trackFilteredEvent("student_spoken_changeText", new String[]{"textbookType", "unitNumber", "lessonNumber", "deviceType"}, new String[]{viewModel.titleField.get(), viewModel.unitId, viewModel.bookId, "app"});

            Intent intent = new Intent(activity, TutorUnitListActivity.class);
            intent.putExtra("book_id", viewModel.bookId);
            intent.putExtra("unit_id", viewModel.unitId);
            intent.putExtra("stage_id", viewModel.grade);

            //这里切割一下书籍名字
            final String mBookTitle = viewModel.titleField.get();
            // Removes the "-unit" suffix that updateBookInfo appended, so "Book3A-Unit 1" is sent
            // as "Book3A".
            intent.putExtra("book_title", mBookTitle.substring(0, mBookTitle.lastIndexOf("-")));
            // onActivityResult adds nothing beyond the superclass for this request code.
            startActivityForResult(intent, 1005);
        }

        public void onMoreDubbingClick() {
            ZhugeEventTracker.trackDeviceEvent("student_spoken_moreFunDubbing");
            ZhugeEventTracker.emptyText = "vip-012";
            SeldaDorAllListActivity.start(activity, viewModel.bookId, viewModel.unitId, viewModel.grade, "0");
        }

        //开始试读按钮———TYPE_LISTEN
        public void onTryReadClick() {
            // The first use of either reading button marks the guide as seen and hides it for
            // good.
            if (!TutorPrefs.getBoolean("sp_guide_tutor_listen")) {
                TutorPrefs.setBoolean("sp_guide_tutor_listen", true);
                binding.guideListenView.setVisibility(View.GONE);
            }
            // A chapter title equal to the placeholder string means no chapter has been loaded, so
            // only a toast is shown.
            if (viewModel.chapterTitle.get().equals(activity.getString(R.string.tutor_areticalname))) {
                ToastUtils.showToastById(R.string.tutor_empty_toast);
                return;
            }
            ZhugeEventTracker.trackFilteredEvent("student_spoken_tryRead", new String[]{"textbookType", "unitNumber", "lessonNumber", "deviceType"}, new String[]{viewModel.titleField.get(), viewModel.unitId, viewModel.bookId, "app"});
            ZhugeEventTracker.emptyText = "vip-010";
            ZhugeEventTracker.registerEventProps("student_syncReading_singleSentenceRead", new String[]{"sourcePage"}, new String[]{"同步朗读-开始朗读"});
            // Uses the chapter chosen by updateBookInfo from tutorEntity's list; "TYPE_LISTEN"
            // leads to the audition screen.
            playChapter("TYPE_LISTEN", viewModel.tutorLiveData.getValue().getChapters().get(viewModel.selectedIndex));
        }

        //开始听读按钮
        public void onListenStartClick() {
            if (viewModel.nameField.get().equals(activity.getString(R.string.tutor_areticalname))) {
                ToastUtils.showToastById(R.string.tutor_empty_toast);
                return;
            }
            TutorEntity entity = viewModel.spokenLiveData.getValue();
            // Checks currentIndex against the spokenLiveData chapters before indexing, because the
            // slot index may be stale.
            if (entity == null || CollectionUtils.isEmpty(entity.getChapters()) || viewModel.currentIndex >= entity.getChapters().size())
                return;
            ZhugeEventTracker.trackFilteredEvent("student_spoken_startRead", new String[]{"textbookType", "unitNumber", "lessonNumber", "deviceType"}, new String[]{viewModel.titleField.get(), viewModel.unitId, viewModel.bookId, "app"});
            ZhugeEventTracker.emptyText = "vip-010";

            // The empty type sends this chapter through the word-reading path when the fetch
            // returns.
            playChapter("", viewModel.spokenLiveData.getValue().getChapters().get(viewModel.currentIndex));
        }

        //开始听朗读单词按钮
        public void onWordStartClick() {
            if (viewModel.descriptionField.get().equals(activity.getString(R.string.tutor_areticalname))) {
                ToastUtils.showToastById(R.string.tutor_empty_toast);
                return;
            }
            TutorEntity tutorEntity = viewModel.spokenLiveData.getValue();
            // Same bounds check as above, for the second slot's index.
            if (tutorEntity == null || CollectionUtils.isEmpty(tutorEntity.getChapters()) || viewModel.totalCount >= tutorEntity.getChapters().size())
                return;
            ZhugeEventTracker.trackDeviceEvent("student_spoken_WordstartRead");

            playChapter("", viewModel.spokenLiveData.getValue().getChapters().get(viewModel.totalCount));
        }

        //开始同步朗读
        public void onSyncStartClick() {
            if (!TutorPrefs.getBoolean("sp_guide_tutor_listen")) {
                TutorPrefs.setBoolean("sp_guide_tutor_listen", true);
                binding.guideListenView.setVisibility(View.GONE);
            }
            if (viewModel.chapterTitle.get().equals(activity.getString(R.string.tutor_areticalname))) {
                ToastUtils.showToastById(R.string.tutor_empty_toast);
                return;
            }
            ZhugeEventTracker.trackFilteredEvent("student_spoken_startRead", new String[]{"textbookType", "unitNumber", "lessonNumber", "deviceType"}, new String[]{viewModel.titleField.get(), viewModel.unitId, viewModel.bookId, "app"});
            ZhugeEventTracker.emptyText = "vip-010";
            ZhugeEventTracker.registerEventProps("student_syncReading_singleSentenceRead", new String[]{"sourcePage"}, new String[]{"同步朗读-开始朗读"});
            //播放课文
            playChapter("TYPE_READ", viewModel.tutorLiveData.getValue().getChapters().get(viewModel.selectedIndex));
        }

        //学习百分比
        public void onRateClick() {
            ZhugeEventTracker.trackFilteredEvent("student_spoken_rateOfLearn", new String[]{"textbookType", "unitNumber", "lessonNumber", "deviceType"}, new String[]{viewModel.titleField.get(), viewModel.unitId, viewModel.bookId, "app"});
            ZhugeEventTracker.emptyText = "vip-010";
            Intent intent = new Intent(activity, TutorSyncReadTextNewAct.class);
            startActivity(intent);
        }

        //重试
        public void onRetry() {
            // Reloads the dubbing list that fills the grid.
            viewModel.loadFunnyList();
        }

        //单词朗读百分比
        public void onWordProgressClick() {
            ZhugeEventTracker.trackDeviceEvent("student_spoken_wordProgress");
            Intent intent = new Intent(activity, TutorSyncReadWordNewAct.class);
            startActivity(intent);
        }
    }

    /**
     * Collects every non-blank audio URL from the type-127 entries in the JSON, downloads them
     * into the sound directory, and then opens the word reader. If there are no entries, nothing
     * happens.
     */
    public final void startWordReading(String json, ChapterEntity chapter) {
        final List<TutorCommonOralEntity> entities = TutorUtils.getOralEntitiesByType(json, 127);
        if (CollectionUtils.isEmpty(entities)) return;

        final List<String> urls = new ArrayList<String>();
        for (TutorCommonOralEntity entity : entities) {
            final String url = entity.getAudio();
            if (CollectionUtils.isBlank(url)) continue;
            else urls.add(url);
        }
        if (downloadController == null) downloadController = new DownloadController(activity);

        downloadController.downloadFiles(urls, StoragePaths.getInstance().getSoundDir(), new DownloadController.EmptyDownloadCallback() {
            @Override
            public void onSuccess(boolean success) {
                TutorEntity value = viewModel.spokenLiveData.getValue();
                // Analytics use the spokenLiveData entity, which matches the list the chapter came
                // from in playChapter.
                ZhugeEventTracker.trackFilteredEvent("student_oralLanguageTutor_syncReading", new String[]{"btnType", "textbookType", "textbookGrade", "unitNumber", "lessonNumber"}, new String[]{null, value.getBook_chosen().getBook_name(), value.getGrade(), viewModel.bookId, chapter.getChapter_id()});
                TutorPrefs.setClickType("TUTOR_CLICK_HW");
                Intent intent = new Intent(activity, TutorReadWordActivity.class);
                intent.putExtra("chapter", chapter);
                intent.putExtra("book_id", viewModel.bookId);
                intent.putExtra("json", json);
                intent.putExtra("type", 127);
                intent.putExtra("target_id", "0");
                intent.putExtra("msg_id", "0");
                intent.putExtra("pkname", "对手");
                intent.putExtra("pkscore", "0");
                intent.putExtra("isShowNext", true);
                intent.putExtra("pk", false);
                startActivity(intent);
            }
        });

    }

    //TYPE_LISTEN 和 TYPE_READ情况下的具体点击更改返回时操作
    public final void startSentenceReading(final String type, final String json, final ChapterEntity chapter) {
        String url = TutorUtils.parseAudioUrl(json);
        if (TextUtils.isEmpty(url)) return;

        if (downloadController == null) downloadController = new DownloadController(activity);
        downloadController.downloadFile(url, StoragePaths.getInstance().getSoundDir(), new DownloadController.EmptyDownloadCallback() {
            @Override
            public void onSuccess(boolean success) {
                String btnType = null;
                // Picks the analytics button label from the type; any other type leaves it null.
                switch (type) {
                    case "TYPE_LISTEN":
                        btnType = "试听朗读";
                        break;
                    case "TYPE_READ":
                        btnType = "开始朗读";
                        break;
                }
                // Sentence reading always starts from a tutorLiveData chapter, so that entity
                // supplies the book name and grade.
                TutorEntity value = viewModel.tutorLiveData.getValue();
                ZhugeEventTracker.trackFilteredEvent("student_oralLanguageTutor_syncReading", new String[]{"btnType", "textbookType", "textbookGrade", "unitNumber", "lessonNumber"}, new String[]{btnType, value.getBook_chosen().getBook_name(), value.getGrade(), viewModel.bookId, chapter.getChapter_id()});

                TutorPrefs.setClickType("TUTOR_CLICK_HW");
                Intent intent = new Intent();
                // The target screen is chosen by the same type string that viewModel.type held
                // when the fetch was made.
                switch (type) {
                    case "TYPE_LISTEN":
                        intent.setClass(activity, TutorAuditionAct.class);
                        break;
                    case "TYPE_READ":
                        intent.setClass(activity, TutorReadCommonStartNewActivity.class);
                        break;
                }
                intent.putExtra("chapter", chapter);
                intent.putExtra("book_id", viewModel.bookId);

                intent.putExtra("json", json);
                intent.putExtra("type", 112);
                intent.putExtra("target_id", "0");
                intent.putExtra("msg_id", "0");
                intent.putExtra("pkname", "对手");
                intent.putExtra("pkscore", "0");
                intent.putExtra("isShowNext", true);
                intent.putExtra("pk", false);
                startActivity(intent);
            }
        });
    }

    /**
     * A chapter with a blank biz value is ignored, and the view model's current chapter and type
     * stay as they were. Otherwise the chapter and type are stored first, because the
     * resultLiveData observer reads them when fetchCount's result comes back.
     */
    public final void playChapter(String type, ChapterEntity chapter) {
        String path = chapter.getBiz();
        if (CollectionUtils.isBlank(path)) return;

        viewModel.currentChapter = chapter;
        viewModel.type = type;
        // The result screen's 下一篇 opens the chapter after this place in its list.
        TutorState.retryCount = (TextUtils.isEmpty(type) ? viewModel.spokenLiveData : viewModel.tutorLiveData).getValue().getChapters().indexOf(chapter);
        viewModel.fetchCount(path, chapter.getChapter_id(), chapter.getPath());
    }

    @Override
    public void onResume() {
        // showLoading runs before the reload; the finishedLiveData observer cancels it.
        super.onResume();
        showLoading();
        viewModel.loadSpokenIndex(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViewModel must come first because the other setup steps use viewModel and the
        // binding items it sets.
        initViewModel();
        showGuideIfNeeded();
        observeViewModel();
        restoreCachedBook();
        setupSeldaDorList();

        GlobalMonitor.getInstance().getTabCheckedId().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer selectedId) {
                // Reloads chapter data each time this fragment's tab is selected, in addition to
                // the reload in onResume.
                if (selectedId == R.id.fragment_tutor) {
                    viewModel.loadSpokenIndex(false);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Layout resource this fragment supplies to BindingFragment.
        return R.layout.tutor_fragment_main_hw;
    }
}

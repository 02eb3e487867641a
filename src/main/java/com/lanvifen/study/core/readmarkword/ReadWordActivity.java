/*
 * Runs a word-reading practice screen. It takes the word list and per-word state from a shared
 * view model, binds them to a layout with a word list and a bottom bar of play-original, record
 * and play-recording progress bars, and copies observable changes back onto the views. onCreate
 * must create the view model and run initController before inflating the layout, because the
 * adapter and the callbacks read readWordViewModel. The finish button moves through the words one
 * by one. After the last word it counts a pass, then either restarts after a delay, switches to a
 * finished list view, or submits and opens a result screen. Progress updates go to the selected
 * row's bar when the list is visible, otherwise to the bottom bar.
 */
package com.lanvifen.study.core.readmarkword;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvifen.engine.RecordResult;
import com.lanvifen.imageloader.ImageLoaderManager;
import com.lanvifen.rvhelp.cymbase.BaseQuickAdapter;
import com.lanvifen.study.core.R;
import com.lanvifen.study.core.result.HWSubmitResultActivity;
import com.lanvifen.study.entity.HwDetailListEntity;
import com.lanvifen.study.entity.HwListEntity;
import com.lanvifen.study.entity.HwSubmitResultBean;
import com.lanvifen.study.entity.NetFailureEntity;
import com.lanvifen.study.entity.ReadCommonHwEntity;
import com.lanvifen.widget.PlayerProgressBar;

import app.base.dialog.popup.ModePopWindow;
import app.base.view.decoration.HwDividerDecoration;
import app.base.study.core.databinding.StudyActivityReadWordBinding;
import app.base.study.core.readword.ReadCommonViewModel;
import app.base.study.core.readword.ReadWordAdapter;
import app.base.study.core.readword.ReadWordClickListener;
import app.base.study.core.readword.ReadWordPlayListener;
import app.base.study.core.readword.ReadWordRecorder;
import app.base.study.util.HintToast;
import app.base.study.util.RequestErrorHelper;
import app.base.util.AppContextUtil;
import app.base.util.DebugLog;
import app.base.util.DensityUtil;
import app.base.util.LogUtil;

import java.util.ArrayList;

/**
 * Serves as its own play and click listener for the bound layout; readWordViewModel,
 * recordController, isShowScore, hasAudioPermission and the title helpers are inherited from
 * ReadWordBaseActivity.
 */
public class ReadWordActivity extends ReadWordBaseActivity implements ReadWordPlayListener, ReadWordClickListener {

    /**
     * Inflated in onCreate after initController, so nothing that runs before setContentView may
     * touch it.
     */
    public StudyActivityReadWordBinding layoutBinding;

    /**
     * Created on the first mode tap and reused afterwards through update.
     */
    public ModePopWindow modePopWindow;
    /**
     * Receives the list held by entityList when it is built, so later entity changes only reach
     * the rows through notifyDataSetChanged.
     */
    public ReadWordAdapter wordAdapter;

    /**
     * Holds the word list, the current entity and the progress observables, and exposes
     * readWordViewModel, which carries the playback, recording and pass counters.
     */
    public ReadCommonViewModel viewModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained first because initController reads viewModel.readWordViewModel.
        viewModel = new ViewModelProvider(this).get(ReadCommonViewModel.class);
        // Runs before any view exists; loadIntentData may call finish() when hw_list is missing,
        // yet onCreate still runs to the end.
        initController();
        layoutBinding = DataBindingUtil.setContentView(this, R.layout.study_activity_read_word);
        // The screen starts in single-word mode, and most callbacks below branch on whether this
        // value is VISIBLE.
        viewModel.listVisibility.set(View.GONE);
        layoutBinding.setViewModel(viewModel);
        layoutBinding.setClickListener(this);

        // Thin row divider with height 1 and no side padding.
        HwDividerDecoration dividerItemDecoration = HwDividerDecoration.create(R.drawable.study_tutor_ry_devider);
        dividerItemDecoration.setDividerHeight(1);
        dividerItemDecoration.setDividerPadding(0);
        layoutBinding.wordRv.addItemDecoration(dividerItemDecoration);

        wordAdapter = new ReadWordAdapter(R.layout.study_item_hw_read_common_layout, viewModel.entityList.getValue(), this, readWordViewModel.config, isShowScore);
        layoutBinding.wordRv.setLayoutManager(new LinearLayoutManager(this));
        layoutBinding.wordRv.setAdapter(wordAdapter);
        wordAdapter.i(layoutBinding.wordRv);
        // Row child buttons play the original, play the recording or record; when recording is
        // refused, recordDeniedCount is bumped, and its change callback below notifies the
        // recorder.
        wordAdapter.Q(new BaseQuickAdapter.f_2() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.hw_play_o) {
                    readWordViewModel.playOrigin();
                }
                if (view.getId() == R.id.hw_play_r) {
                    readWordViewModel.playRecord();
                }
                if (view.getId() == R.id.hw_record) {
                    if (readWordViewModel.canRecord()) {
                        readWordViewModel.startRecord();
                    } else {
                        readWordViewModel.recordDeniedCount.set(readWordViewModel.recordDeniedCount.get() + 1);
                    }
                }
            }
        });
        // Tapping a row makes that word current, unless the view model currently forbids
        // selection; it also leaves free mode and highlights the row.
        wordAdapter.S(new BaseQuickAdapter.g_2() {
            @Override
            public void a(BaseQuickAdapter adapter, View view, int position) {
                if (!readWordViewModel.canSelectItem()) {
                    return;
                }
                readWordViewModel.freeMode.set(false);
                wordAdapter.setSelectedPosition(position);
                viewModel.selectItem(position);
            }
        });
        // The count only serves as a change trigger, so each refused record tap reaches
        // onRecordDenied.
        readWordViewModel.recordDeniedCount.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                recordController.onRecordDenied();
            }
        });

        // With the list visible, the bar inside the current row is looked up by view id and
        // skipped when that row view is unavailable; otherwise the bottom bar is used. A value of
        // zero or less resets the bar before the update, so a new playback starts from an empty
        // bar.
        viewModel.playOriginProgress.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // list shown: update the bar inside the current item
                if (viewModel.listVisibility.get() == View.VISIBLE) {
                    if (wordAdapter.C(readWordViewModel.currentIndex.get(), R.id.hw_play_o) != null) {
                        if (viewModel.playOriginProgress.get() <= 0) {
                            ((PlayerProgressBar) wordAdapter.C(readWordViewModel.currentIndex.get(), R.id.hw_play_o)).reset();
                        }
                        ((PlayerProgressBar) wordAdapter.C(readWordViewModel.currentIndex.get(), R.id.hw_play_o)).updatePlayProgress(readWordViewModel.handler, viewModel.playOriginProgress.get(), false);
                    }
                } else {
                    //播放进度滚动
                    if (viewModel.playOriginProgress.get() <= 0) {
                        layoutBinding.bottomBar.playOriginBar.reset();
                    }
                    layoutBinding.bottomBar.playOriginBar.updatePlayProgress(readWordViewModel.handler, viewModel.playOriginProgress.get(), false);
                }
            }
        });
        // Unlike the playback bars, a value of zero or less here only resets the bar and sends no
        // update.
        viewModel.recordProgress.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (viewModel.listVisibility.get() == View.VISIBLE) {
                    if (wordAdapter.C(readWordViewModel.currentIndex.get(), R.id.hw_record) != null) {
                        if (viewModel.recordProgress.get() <= 0) {
                            ((PlayerProgressBar) wordAdapter.C(readWordViewModel.currentIndex.get(), R.id.hw_record)).reset();
                        } else {
                            ((PlayerProgressBar) wordAdapter.C(readWordViewModel.currentIndex.get(), R.id.hw_record)).updateRecordProgress(readWordViewModel.handler, viewModel.recordProgress.get(), false);
                        }
                    }
                } else {
                    if (viewModel.recordProgress.get() <= 0) {
                        layoutBinding.bottomBar.recordBar.reset();
                    } else {
                        layoutBinding.bottomBar.recordBar.updateRecordProgress(readWordViewModel.handler, viewModel.recordProgress.get(), false);
                    }
                }
            }
        });
        // In list mode a non-positive value resets and then still updates; the bottom bar does
        // either a reset or an update.
        viewModel.playRecordProgress.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (viewModel.listVisibility.get() == View.VISIBLE) {
                    if (wordAdapter.C(readWordViewModel.currentIndex.get(), R.id.hw_play_r) != null) {
                        if (viewModel.playRecordProgress.get() <= 0) {
                            ((PlayerProgressBar) wordAdapter.C(readWordViewModel.currentIndex.get(), R.id.hw_play_r)).reset();
                        }
                        ((PlayerProgressBar) wordAdapter.C(readWordViewModel.currentIndex.get(), R.id.hw_play_r)).updatePlayProgress(readWordViewModel.handler, viewModel.playRecordProgress.get(), false);
                    }
                } else {
                    if (viewModel.playRecordProgress.get() <= 0) {
                        layoutBinding.bottomBar.playRecordBar.reset();
                    } else {
                        layoutBinding.bottomBar.playRecordBar.updatePlayProgress(readWordViewModel.handler, viewModel.playRecordProgress.get(), false);
                    }
                }
            }
        });
        // onFinishClick clears finishEnabled at its start, so the button stays unclickable until
        // something sets it back to true.
        viewModel.finishEnabled.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (viewModel.finishEnabled.get()) {
                    layoutBinding.finishBar.finishTv.setClickable(true);
                } else {
                    layoutBinding.finishBar.finishTv.setClickable(false);
                }

            }
        });
        // Each new current entity redraws the whole detail area: word position against
        // maxProgress, and finished passes against totalTimes.
        viewModel.currentEntity.observe(this, new Observer<ReadCommonHwEntity>() {
            @Override
            public void onChanged(@Nullable ReadCommonHwEntity entity) {
                layoutBinding.progressView.setProgress(readWordViewModel.currentIndex.get());
                layoutBinding.progressView.setMax(readWordViewModel.maxProgress.get());
                layoutBinding.progressView.setNumProgress(readWordViewModel.finishedTimes.get());
                layoutBinding.progressView.setNumMax(readWordViewModel.totalTimes.get());
                //呈现原文
                setWordText(entity);
                setPhonetic(entity);
                //设置不同的评分模式
                if (entity.getScore() == null) {
                    updateModeView(false);
                    layoutBinding.scoreView.setVisibility(View.INVISIBLE);
                } else {
                    updateModeView(true);
                    showRecordResult(Integer.parseInt(entity.getScore()), entity.getRecordResult());
                    layoutBinding.scoreView.setVisibility(View.VISIBLE);
                }
                // Shows the word type and the translation joined by a space.
                layoutBinding.translationTv.setText(entity.getWord_type() + " " + entity.getTranslation());

                // The button label depends on whether the full list is showing.
                if (viewModel.listVisibility.get() == View.VISIBLE) {
                    layoutBinding.finishBar.finishTv.setText("完成");
                } else {
                    layoutBinding.finishBar.finishTv.setText("下一个");
                }
                layoutBinding.sentenceTv.setText(entity.getSentence());
                layoutBinding.sentenceExpTv.setText(entity.getSentence_exp());
                // Redraws the rows so that selection and score changes appear.
                wordAdapter.notifyDataSetChanged();
                //load pic

                if (layoutBinding.picIv.getTag() == null || !layoutBinding.picIv.getTag().equals(entity.getPic())) {
                    layoutBinding.picIv.setTag(entity.getPic());
                    ImageLoaderManager.getInstance().loadImage(layoutBinding.picIv, entity.getPic(), R.mipmap.study_add_theme_iv);
                }
                //进入页面自动播放
                readWordViewModel.autoPlay();
            }
        });

        // When a word finishes, the mode bar and VIP icon are hidden and the finished view is
        // shown; clearing the flag reverses this.
        readWordViewModel.itemFinished.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (readWordViewModel.itemFinished.get()) {
                    vipIconShow(layoutBinding.bottomBar.vipIv, false);
                    layoutBinding.modeBar.modeContainer.setVisibility(View.GONE);
                    layoutBinding.finishBar.finishedView.setVisibility(View.VISIBLE);
                } else {
                    layoutBinding.modeBar.modeContainer.setVisibility(View.VISIBLE);
                    layoutBinding.finishBar.finishedView.setVisibility(View.GONE);
                }
            }
        });

        readWordViewModel.modeName.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                layoutBinding.modeBar.modeTv.setText(readWordViewModel.modeName.get());
            }
        });

        // Shows or hides the recorder's interrupt state to match the flag.
        readWordViewModel.interrupted.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (readWordViewModel.interrupted.get()) {
                    recordController.showInterrupt();
                } else {
                    recordController.hideInterrupt();
                }
            }
        });

        // Passes the latest failure's error code and result, together with the view model's retry
        // callback, to RequestErrorHelper.
        readWordViewModel.netFailure.observe(this, new Observer<NetFailureEntity>() {
            @Override
            public void onChanged(@Nullable NetFailureEntity entity) {
                RequestErrorHelper.handleFailure(ReadWordActivity.this, readWordViewModel.errorCallback, readWordViewModel.netFailure.getValue().errorCode, readWordViewModel.netFailure.getValue().result, true, 1001);
            }
        });

        readWordViewModel.freeMode.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
            }
        });

        // Only a true value opens the result screen, using viewModel.submitResult.
        readWordViewModel.submitSucceeded.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (readWordViewModel.submitSucceeded.get()) {
                    startSubmitResultActivity(viewModel.submitResult);
                }
            }
        });

        // The three callbacks from here on copy each clickable flag onto its bottom bar.
        readWordViewModel.recordClickable.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                layoutBinding.bottomBar.recordBar.setClickable(readWordViewModel.recordClickable.get());
            }
        });

        readWordViewModel.playRecordClickable.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                layoutBinding.bottomBar.playRecordBar.setClickable(readWordViewModel.playRecordClickable.get());
            }
        });

        readWordViewModel.playOriginClickable.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                layoutBinding.bottomBar.playOriginBar.setClickable(readWordViewModel.playOriginClickable.get());
            }
        });

        // In single-word mode, changing the index recomputes the clickable flags and pushes them
        // to the bars directly, rather than only through their callbacks. In list mode it just
        // leaves free mode.
        readWordViewModel.currentIndex.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (viewModel.listVisibility.get() != View.VISIBLE) {
                    readWordViewModel.refreshClickable();
                    layoutBinding.bottomBar.playOriginBar.setClickable(readWordViewModel.playOriginClickable.get());
                    layoutBinding.bottomBar.playRecordBar.setClickable(readWordViewModel.playRecordClickable.get());
                    layoutBinding.bottomBar.recordBar.setClickable(readWordViewModel.recordClickable.get());
                } else {
                    readWordViewModel.freeMode.set(false);
                }
            }
        });

        // Applies a new score-visibility setting through setIsShowScore.
        readWordViewModel.showScore.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                setIsShowScore();
            }
        });


        // Kept hidden until a word is finished or the finished state is shown.
        layoutBinding.finishBar.finishedView.setVisibility(View.GONE);

        // Bottom bar starts without play-recording, since nothing has been recorded yet; loadData
        // then feeds currentEntity.
        updateModeView(false);
        setTitle();
        viewModel.loadData();

        // practiceState 3 is the value showFinishState sets, so reopening a completed practice
        // goes straight to the finished list.
        if (readWordViewModel.practiceState.get() == 3) {
            showFinishState();
        }

        // The recording session starts only with audio permission, and the recorder is given the
        // pass count and the shared handler.
        if (hasAudioPermission) {
            readWordViewModel.started.set(true);
            recordController.start(readWordViewModel.totalTimes.get(), readWordViewModel.handler);
        }


    }

    /**
     * listVisibility is set to VISIBLE before currentIndex is reset to 0, so the currentIndex
     * callback takes its list branch instead of refreshing the bottom bar. The first row is then
     * selected, the title's right button is hidden and finishing is enabled.
     */
    public final void showFinishState() {
        viewModel.listVisibility.set(View.VISIBLE);
        viewModel.showAllItems();
        readWordViewModel.practiceState.set(3);
        readWordViewModel.freeMode.set(false);
        readWordViewModel.currentIndex.set(0);
        wordAdapter.setSelectedPosition(0);
        viewModel.selectItem(readWordViewModel.currentIndex.get());
        layoutBinding.titleBar.rightTv.setVisibility(View.GONE);

        layoutBinding.finishBar.finishTv.setText(getString(R.string.study_finish));
        viewModel.finishEnabled.set(true);

        layoutBinding.finishBar.finishedView.setVisibility(View.VISIBLE);
        layoutBinding.modeBar.modeContainer.setVisibility(View.GONE);
    }


    /**
     * Releases the view model's playback and recording resources once the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        readWordViewModel.release();
    }

    /**
     * Reads the serialized extras "hw" and "hw_list"; without hw_list the activity finishes and
     * initData is skipped, while a null hwDetail is still passed on.
     */
    public final void loadIntentData() {

        readWordViewModel.hwDetail = (HwDetailListEntity) getIntent().getSerializableExtra("hw");
        readWordViewModel.hwList = (HwListEntity) getIntent().getSerializableExtra("hw_list");
        if (readWordViewModel.hwList == null) {
            finish();
            return;
        }
        viewModel.initData(readWordViewModel.hwDetail);

    }

    /**
     * The recorder is built from viewModel.readWordViewModel before the inherited field is
     * assigned, so both take the same instance; intent parsing must follow, because loadIntentData
     * fills that view model.
     */
    public void initController() {
        recordController = new ReadWordRecorder(this, viewModel.readWordViewModel.handler, viewModel.readWordViewModel);
        readWordViewModel = viewModel.readWordViewModel;
        readWordViewModel.initFromIntent(getIntent());
        loadIntentData();
    }


    /**
     * Shows the phonetic only for single-word text, i.e. text with no space, and only when the
     * phonetic is neither empty nor a single space. Example: "ˈæpl" becomes "[ˈæpl]", "/ˈæpl/" is
     * kept as is, and for "good morning" the view is hidden.
     */
    public final void setPhonetic(ReadCommonHwEntity entity) {
        String phonetic = entity.getPhonetic();
        DebugLog.print("phonetic", "=====phonetic========0==>" + phonetic);
        layoutBinding.phoneticTv.setVisibility(View.VISIBLE);
        if (!"".equals(phonetic) && !" ".equals(phonetic) && !entity.getText().contains(" ")) {
            DebugLog.print("phonetic", "=====phonetic=======2===>" + phonetic);
            if (phonetic.contains("[") || phonetic.contains("/")) {
                layoutBinding.phoneticTv.setText(phonetic);
            } else {
                layoutBinding.phoneticTv.setText("[" + phonetic + "]");
            }
            layoutBinding.phoneticTv.setTextColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_333333));
        } else {
            DebugLog.print("phonetic", "=====phonetic=====1=====>" + phonetic);
            layoutBinding.phoneticTv.setVisibility(View.GONE);
        }
    }

    /**
     * Font size by length: under 12 characters gives 36, 12 to 19 gives 26, 20 or more gives 16;
     * for example "international" (13 characters) gets 26.
     */
    public final void setWordText(ReadCommonHwEntity entity) {
        String text = entity.getText();
        if (text.length() < 12) {
            layoutBinding.wordTv.setTextSize(36f);
        } else if (text.length() < 20) {
            layoutBinding.wordTv.setTextSize(26f);
        } else {
            layoutBinding.wordTv.setTextSize(16f);
        }
        layoutBinding.wordTv.setText(text);
        layoutBinding.wordTv.setTextColor(AppContextUtil.getContext().getResources().getColor(R.color.study_color_333333));
    }

    /**
     * Color.rgb(0xff, 255, 255) is plain white for the title bar.
     */
    public final void setTitle() {
        readWordViewModel.title.set(getString(R.string.study_read_remember_words_str));
        settitleBG(Color.rgb(0xff, 255, 255));
        setLeftIC(true, R.drawable.selector_common_btn_back);
        setTextInt(true, R.string.study_read_remember_words_str);
        setRightTextInt(true, R.string.study_finish);
    }


    /**
     * Shows hw_v while the popup is open and hides it on dismiss; the dismiss listener is
     * reattached on each call, replacing the previous one. The popup drops 12dp left and 24dp
     * below the anchor, and any exception is only logged.
     */
    public void showModePopWindow(final View co_v, final View hw_v, boolean isfree, Handler handler) {
        try {

            hw_v.setVisibility(View.VISIBLE);
            if (modePopWindow == null) {
                modePopWindow = new ModePopWindow(this, isfree, readWordViewModel.hwType.get(), handler);
            } else {
                modePopWindow.update(isfree, handler);
            }
            this.modePopWindow.showAsDropDown(co_v, -DensityUtil.dp2px(12f), DensityUtil.dp2px(24f));
            this.modePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hw_v.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }


    /**
     * These bound handlers delegate directly to the view model.
     */
    @Override
    public void clickPlayOrigin(Object v) {
        readWordViewModel.playOrigin();
    }

    @Override
    public void clickPlayRecord(Object v) {
        readWordViewModel.playRecord();
    }

    @Override
    public void clickRecord(Object v) {
        readWordViewModel.startRecord();
    }


    /**
     * Dispatches on the clicked view's id: mode popup, finish, back through the recorder, submit
     * dialog from the title, or interrupt.
     */
    @Override
    public void addClick(View view) {
        if (view.getId() == R.id.hw_mode_ll) {
            showModePopWindow(layoutBinding.modeBar.modeLl, layoutBinding.modeArrowIv, readWordViewModel.config.hw_spoken_error_correction, readWordViewModel.handler);
        } else if (view.getId() == R.id.hw_finish_tv) {
            onFinishClick(view);
        } else if (view.getId() == R.id.title_iv_left) {
            recordController.onBackClick();
        } else if (view.getId() == R.id.title_tv_rigth) {
            recordController.showSubmitDialog(false, 1, readWordViewModel.config.hw_again_do);
        } else if (view.getId() == R.id.hw_interrupt_iv) {
            recordController.interrupt();
        }
    }

    /**
     * The title's right button becomes active once finishedTimes reaches totalTimes; with 2 total
     * and 1 finished, 2 - 1 = 1 is above zero, so it stays grey and unclickable.
     */
    public void changeFinishView() {
        if (readWordViewModel.totalTimes.get() - readWordViewModel.finishedTimes.get() <= 0) {
            layoutBinding.titleBar.rightTv.setClickable(true);
            layoutBinding.titleBar.rightTv.setTextColor(getResources().getColor(R.color.study_color_333333));
        } else {
            layoutBinding.titleBar.rightTv.setClickable(false);
            layoutBinding.titleBar.rightTv.setTextColor(getResources().getColor(R.color.study_color_a6a6a6));
        }
    }

    /**
     * Prepares the next word: undoes a mode switch, shows the VIP icon again, clears the finished
     * flag, resets per-word state and re-enables finishing.
     */
    public void switchOther() {
        if (readWordViewModel.modeSwitched.get()) {
            readWordViewModel.modeSwitched.set(false);
            updateModeView(false);
        }
        vipIconShow(layoutBinding.bottomBar.vipIv, true);
        readWordViewModel.itemFinished.set(false);
        readWordViewModel.resetItemState();
        viewModel.finishEnabled.set(true);
    }


    /**
     * Acts only when playState is -1, and disables the button at once. In list mode it marks state
     * 3 and opens the submit dialog once all passes are done. In single-word mode a word that is
     * not the last moves to the next one.
     */
    public final void onFinishClick(View v) {
        if (readWordViewModel.playState != -1) {
            return;
        }
        viewModel.finishEnabled.set(false);
        try {
            if (viewModel.listVisibility.get() == View.VISIBLE) {
                readWordViewModel.practiceState.set(3);
                if (readWordViewModel.finishedTimes.get() >= readWordViewModel.totalTimes.get()) {
                    recordController.showSubmitDialog(true, 1, readWordViewModel.config.hw_again_do);
                }
            } else {
                // On the last word a pass is counted. With totalTimes 2 and finishedTimes starting
                // at 0: the first pass makes 1, the toast shows 2, and the practice restarts after
                // 2000 ms; the second makes 2, the toast shows 1, and it restarts again; the third
                // makes 3, which is above 2, so the finished list is shown.
                if (readWordViewModel.currentIndex.get() >= viewModel.entityList.getValue().size() - 1) {
                    readWordViewModel.finishedTimes.set(readWordViewModel.finishedTimes.get() + 1);
                    if (readWordViewModel.totalTimes.get() >= readWordViewModel.finishedTimes.get()) {
                        HintToast.showRemaining(readWordViewModel.totalTimes.get() - readWordViewModel.finishedTimes.get() + 1);
                        readWordViewModel.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restartPractice();
                                viewModel.finishEnabled.set(true);
                            }
                        }, 2000);
                    } else if (viewModel.listVisibility.get() == View.GONE) {
                        showFinishState();
                    } else {
                        if (readWordViewModel.finishedTimes.get() >= readWordViewModel.totalTimes.get()) {
                            readWordViewModel.submitAll();
                        }
                    }
                } else {
                    viewModel.selectItem(readWordViewModel.currentIndex.get() + 1);
                    switchOther();
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, e.toString());
        }
    }

    /**
     * Refreshes the title button first, then sets the bottom bars by mode: fast read shows only
     * record, follow adds play-original, and modify-error also shows play-recording once a result
     * exists. A null modeEntity or an unknown mode leaves the bars unchanged.
     */
    public void updateModeView(boolean isRecord) {
        changeFinishView();
        if (readWordViewModel.modeEntity != null) {
            switch (readWordViewModel.modeEntity.getMode()) {
                case "HW_MODE_FAST_READ":
                    layoutBinding.bottomBar.recordBar.setVisibility(View.VISIBLE);
                    layoutBinding.bottomBar.playOriginBar.setVisibility(View.INVISIBLE);
                    layoutBinding.bottomBar.playRecordBar.setVisibility(View.INVISIBLE);
                    break;
                case "HW_MODE_FOLLOW":
                    layoutBinding.bottomBar.recordBar.setVisibility(View.VISIBLE);
                    //底部栏跟读
                    layoutBinding.bottomBar.playOriginBar.setVisibility(View.VISIBLE);
                    layoutBinding.bottomBar.playRecordBar.setVisibility(View.INVISIBLE);
                    break;
                case "HW_MODE_MODIFY_ERROR":
                    layoutBinding.bottomBar.recordBar.setVisibility(View.VISIBLE);
                    layoutBinding.bottomBar.playOriginBar.setVisibility(View.VISIBLE);
                    layoutBinding.bottomBar.playRecordBar.setVisibility(View.INVISIBLE);
                    if (isRecord) {
                        layoutBinding.bottomBar.playRecordBar.setVisibility(View.VISIBLE);
                    } else {
                        layoutBinding.bottomBar.playRecordBar.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it clears each word's read flag, score and
     * result, returns to index 0 and state 1, reloads the data, and then restarts reading in the
     * current mode.
     */
    public void restartPractice() {
        if (viewModel.entityList.getValue() != null && !viewModel.entityList.getValue().isEmpty()) {
            for (ReadCommonHwEntity bean : viewModel.entityList.getValue()) {
                bean.setHasRead(false);
                bean.setScore(null);
                bean.setRecordResult(null);
            }
            readWordViewModel.currentIndex.set(0);
            layoutBinding.modeBar.modeContainer.setVisibility(View.VISIBLE);
            layoutBinding.finishBar.finishedView.setVisibility(View.GONE);

            layoutBinding.finishBar.finishTv.setText(R.string.study_down_str);
            readWordViewModel.practiceState.set(1);
            vipIconShow(layoutBinding.bottomBar.vipIv, true);
            viewModel.loadData();

            switch (readWordViewModel.modeEntity.getMode()) {
                case "HW_MODE_FAST_READ":
                    viewModel.startFastRead();
                    break;
                case "HW_MODE_MODIFY_ERROR":
                case "HW_MODE_FOLLOW":
                    viewModel.startFollowRead();
                    break;
                default:
                    break;
            }
            changeFinishView();
        }
    }


    /**
     * Reads the symbols of the first word result, so recordResult must contain at least one word.
     * With symbols, the score is colored per symbol on the phonetic view; without them, it is
     * shown against the word view.
     */
    public final void showRecordResult(int score, RecordResult recordResult) {
        ArrayList<RecordResult.Symbols> symbol = ((RecordResult.WordResult) recordResult.getWords().get(0)).symbols;
        if (symbol != null && symbol.size() > 0) {
            setScoreViewWithSymbols(layoutBinding.scoreView, layoutBinding.phoneticTv, String.valueOf(score), symbol, isShowScore, readWordViewModel.config, getResources().getColor(R.color.study_oral_green), getResources().getColor(R.color.study_oral_red), getResources().getColor(R.color.study_oral_blue));
        } else {
            setScoreView(layoutBinding.scoreView, layoutBinding.wordTv, String.valueOf(score), "", recordResult, isShowScore, readWordViewModel.config, getResources().getColor(R.color.study_oral_green), getResources().getColor(R.color.study_oral_red), getResources().getColor(R.color.study_oral_blue));
        }
    }

    /**
     * Outside review mode it caches the answers before leaving. It then passes the homework, the
     * submit result, the time used and the cached JSON to the result screen, and finishes so that
     * Back does not return here.
     */
    public final void startSubmitResultActivity(HwSubmitResultBean _strBean) {
        if (!readWordViewModel.isReview) {
            readWordViewModel.cacheManager.save(readWordViewModel.answerData.get());
        }

        Intent i = new Intent(ReadWordActivity.this, HWSubmitResultActivity.class);
        i.putExtra("type", readWordViewModel.hwType.get());
        i.putExtra("hw", readWordViewModel.hwDetail);
        i.putExtra("hw_list", readWordViewModel.hwList);
        i.putExtra("submit", _strBean);
        i.putExtra("time", readWordViewModel.usedTime.get());
        i.putExtra("title", readWordViewModel.title.get());
        i.putExtra("json", readWordViewModel.jsonCache.get());
        i.putExtra("UNFINISH_OR_HISTORY", readWordViewModel.unfinishOrHistory);
        i.putExtra("FLAG_FROM_SUBMIT", true);
        startActivity(i);
        finish();
    }
}

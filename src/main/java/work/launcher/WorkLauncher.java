/*
 * Holds process-wide collaborators for the exercise screens and builds one fragment per exercise
 * kind. Host code stores the audio, video, dialog, image, speech and toast objects through the
 * setter methods into static fields. Later code reads them back through getters that throw
 * IllegalStateException when nothing was stored, except the toast getter, which falls back to a
 * default. Each static create method first takes the activity-scoped ViewModel for its exercise
 * and initializes it with the data, the options and a WorkType. It then returns a new container
 * fragment whose arguments carry only that WorkType under the key "type", choosing the container
 * class by ModeState.isAnswered(), except for book reading.
 */
package work.launcher;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lanvifen.draveto.WorkType;
import com.lanvifen.draveto.model.BookReadingInfoEntity;
import com.lanvifen.draveto.model.FindSentenceEntity;
import com.lanvifen.draveto.model.MakeSentenceEntity;
import com.lanvifen.draveto.model.DorveTorEntity;
import com.lanvifen.draveto.model.PhoneticStudyEntity;
import com.lanvifen.draveto.model.ReadRememberEntity;
import com.lanvifen.draveto.model.ReadRememberWordEntity;
import com.lanvifen.draveto.model.ReadSentenceEntity;
import com.lanvifen.draveto.model.ReadSentenceOneEntity;
import com.lanvifen.draveto.model.ReadSentenceTwoEntity;
import com.lanvifen.draveto.model.ReadWordEntity;
import com.lanvifen.draveto.model.ReadWordThreeEntity;
import com.lanvifen.draveto.model.SceneDialogueEntity;

import app.dialog.DialogFactory;
import app.image.ImageLoader;
import app.media.AudioPlayer;
import app.media.VideoPlayer;
import app.engine.SpeechEngine;
import app.toast.ToastHelper;
import app.fragment.ModeHost;
import app.fragment.ModeState;
import app.draveto.switchmap.WorkContainerFragment;
import app.draveto.switchmap.WorkContainerFragment2;
import app.work.lib.ui.bookreading.BookReadingViewModel;
import app.work.readsentence.FindReadViewModel;
import syvenex.adapter.MakeSentenceViewModel;
import app.dorvetor.DorveTorViewModel;
import app.work.phonetic.PhoneticStudyViewModel;
import app.work.readremember.ReadRememberViewModel;
import app.work.read.adapter.ReadRememberWordViewModel;
import app.reading.sentence.ReadSentenceViewModel;
import app.work.readsentence2.ReadSentenceOneViewModel;
import work.readsentence.two.ReadSentenceTwoViewModel;
import app.work.readsentence.view.ReadWordViewModel;
import app.readword.ReadWordThreeViewModel;
import app.scene.dialogue.SceneWorkViewModel;
import app.oral.span.ToastUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 该单例以静态属性保存 DraveTo 的外部接口
 * (AudioPlayer/VideoPlayer/Dialog/ImageLoader/Recorder/Toast)，并创建各类作业的 Fragment。
 */
public final class WorkLauncher {

    /**
     * These static fields are public, so they can be written directly as well as through the
     * setters; the getters below return whatever value is present at call time, whichever path
     * stored it.
     */
    public static SpeechEngine recorder;
    public static DialogFactory dialogFactory;
    public static ImageLoader imageLoader;
    public static AudioPlayer audioPlayer;
    public static VideoPlayer videoPlayer;

    /**
     * Unlike the other five fields, this one may be filled lazily by getWorkToast with
     * ToastUtils.instance while it is still null.
     */
    public static ToastHelper workToast;

    /**
     * Setters and getters are instance methods but touch only static fields, so calls through
     * INSTANCE and through any other WorkLauncher object share one configuration.
     */
    @NotNull
    public static final WorkLauncher INSTANCE = new WorkLauncher();

    public final void setVideoPlayer(@NotNull VideoPlayer videoPlayer) {
        WorkLauncher.videoPlayer = videoPlayer;
    }

    public final void setAudioPlayer(@NotNull AudioPlayer audioPlayer) {
        WorkLauncher.audioPlayer = audioPlayer;
    }

    public final void setRecorder(@NotNull SpeechEngine recorder) {
        WorkLauncher.recorder = recorder;
    }

    public final void setDialogFactory(@NotNull DialogFactory factory) {
        WorkLauncher.dialogFactory = factory;
    }

    public final void setImageLoader(@NotNull ImageLoader imageLoader) {
        WorkLauncher.imageLoader = imageLoader;
    }

    public final void setWorkToast(@NotNull ToastHelper workToast) {
        WorkLauncher.workToast = workToast;
    }


    /**
     * Reads the static field once into a local and returns it; if no player has been stored yet it
     * throws IllegalStateException with a message naming the missing component, so the host must
     * configure it before first use.
     */
    @NotNull
    public final AudioPlayer getAudioPlayer() {
        AudioPlayer player = WorkLauncher.audioPlayer;
        if (player == null) {
            throw new IllegalStateException("未配置WorkAudioPlayer");
        }
        return player;
    }

    /**
     * Same pattern as getAudioPlayer: the exception is the only signal that setDialogFactory was
     * never called.
     */
    @NotNull
    public final DialogFactory getDialogFactory() {
        DialogFactory dialogFactory = WorkLauncher.dialogFactory;
        if (dialogFactory == null) {
            throw new IllegalStateException("未配置DialogFactory");
        }
        return dialogFactory;
    }

    /**
     * Fails with IllegalStateException until setImageLoader has stored a value.
     */
    @NotNull
    public final ImageLoader getImageLoader() {
        ImageLoader imageLoader = WorkLauncher.imageLoader;
        if (imageLoader == null) {
            throw new IllegalStateException("未配置ImageLoader");
        }
        return imageLoader;
    }

    /**
     * The speech engine lives in the field named recorder; this getter throws until setRecorder
     * supplies one.
     */
    @NotNull
    public final SpeechEngine getRecorder() {
        SpeechEngine recorder = WorkLauncher.recorder;
        if (recorder == null) {
            throw new IllegalStateException("未配置WorkRecorder");
        }
        return recorder;
    }

    /**
     * Unlike the other getters, this one never throws. With nothing configured it falls back to
     * ToastUtils.instance.
     */
    @NotNull
    public final ToastHelper getWorkToast() {
        // 未配置时使用默认的 Toast 实现
        if (WorkLauncher.workToast == null) {
            // The default is written back into the static field, so later calls return that same
            // object directly until setWorkToast replaces it.
            WorkLauncher.workToast = ToastUtils.instance;
        }
        return WorkLauncher.workToast;
    }

    /**
     * Throws until setVideoPlayer has stored a player, like the other required collaborators.
     */
    @NotNull
    public final VideoPlayer getVideoPlayer() {
        VideoPlayer videoPlayer = WorkLauncher.videoPlayer;
        if (videoPlayer == null) {
            throw new IllegalStateException("未配置WorkVideoPlayer");
        }
        return videoPlayer;
    }

    /**
     * Book reading is the one builder that ignores options.isAnswered(): it always returns
     * WorkContainerFragment, even for an answered exercise.
     */
    @NotNull
    public static ModeHost createBookReading(@NotNull FragmentActivity act, @NotNull BookReadingInfoEntity data, @NotNull ModeState options) {
        // A ViewModelProvider built on the activity returns the same BookReadingViewModel instance
        // for repeated requests from that activity, so the state set by initialize is what any
        // fragment gets when it asks the activity's provider for this class. The cast is needed
        // only because the local is typed as ViewModel.
        ViewModel viewModel = new ViewModelProvider(act).get(BookReadingViewModel.class);
        WorkType workType = WorkType.BOOK_READING;
        ((BookReadingViewModel) viewModel).initialize(data, options, workType);
        // The fragment receives only the WorkType; the entity and options stay in the ViewModel,
        // so initialize has to run before the fragment is shown.
        Bundle bundle = new Bundle();
        // putParcelable accepts WorkType only because it is Parcelable; the key "type" has to
        // match what the container fragment reads back.
        bundle.putParcelable("type", workType);
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        // Arguments are set while the fragment is still unattached, as Fragment requires, and the
        // framework keeps them across fragment recreation.
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }


    /**
     * From here on every builder follows the same three steps and differs only in ViewModel class,
     * entity type and WorkType. For example, with options.isAnswered() true this returns
     * WorkContainerFragment2 carrying FIND_SENTENCE; otherwise it returns WorkContainerFragment
     * with the same argument.
     */
    @NotNull
    public static ModeHost createFindSentence(@NotNull FragmentActivity act, @NotNull FindSentenceEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(FindReadViewModel.class);
        WorkType workType = WorkType.FIND_SENTENCE;
        ((FindReadViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        // An answered exercise gets the second container; the Bundle is the same object either
        // way, so the two branches differ only in fragment class.
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        // An unanswered exercise falls through to the first container with identical arguments.
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    /**
     * Make-sentence data goes into MakeSentenceViewModel under WorkType.MAKE_SENTENCE; the
     * container choice follows isAnswered as in createFindSentence.
     */
    @NotNull
    public static ModeHost createMakeSentence(@NotNull FragmentActivity act, @NotNull MakeSentenceEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(MakeSentenceViewModel.class);
        WorkType workType = WorkType.MAKE_SENTENCE;
        ((MakeSentenceViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    @NotNull
    public static ModeHost createDorveTor(@NotNull FragmentActivity act, @NotNull DorveTorEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(DorveTorViewModel.class);
        // The WorkType here is ORAL_REPLY rather than one named like DorveTor, so the fragment
        // argument for this builder reads ORAL_REPLY.
        WorkType workType = WorkType.ORAL_REPLY;
        ((DorveTorViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    /**
     * PhoneticStudyViewModel is initialized with PHONETIC_STUDY before the container is chosen.
     */
    @NotNull
    public static ModeHost createPhoneticStudy(@NotNull FragmentActivity act, @NotNull PhoneticStudyEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(PhoneticStudyViewModel.class);
        WorkType workType = WorkType.PHONETIC_STUDY;
        ((PhoneticStudyViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    /**
     * Uses ReadRememberViewModel with READ_REMEMBER; a ReadRememberWordEntity goes to the next
     * builder instead, which has its own ViewModel class.
     */
    @NotNull
    public static ModeHost createReadRemember(@NotNull FragmentActivity act, @NotNull ReadRememberEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(ReadRememberViewModel.class);
        WorkType workType = WorkType.READ_REMEMBER;
        ((ReadRememberViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    /**
     * The ViewModel class is separate from createReadRemember's, so both exercises can be set up
     * in one activity without sharing a ViewModel instance.
     */
    @NotNull
    public static ModeHost createReadRememberWord(@NotNull FragmentActivity act, @NotNull ReadRememberWordEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(ReadRememberWordViewModel.class);
        WorkType workType = WorkType.READ_REMEMBER_WORD;
        ((ReadRememberWordViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    /**
     * This builder, createReadSentenceParagraph and createReadSentenceText all request
     * ReadSentenceViewModel and take a ReadSentenceEntity; only the WorkType passed to initialize
     * and placed in the arguments tells them apart.
     */
    @NotNull
    public static ModeHost createReadSentenceDialogue(@NotNull FragmentActivity act, @NotNull ReadSentenceEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(ReadSentenceViewModel.class);
        // Because the ViewModel is activity-scoped, calling two of these three builders on the
        // same activity runs initialize on one shared instance, with the second call operating on
        // what the first one set up.
        WorkType workType = WorkType.READ_SENTENCE_DIALOGUE;
        ((ReadSentenceViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    /**
     * READ_SENTENCE_ONE has a ViewModel class of its own, unlike the three builders that take a
     * ReadSentenceEntity.
     */
    @NotNull
    public static ModeHost createReadSentenceOne(@NotNull FragmentActivity act, @NotNull ReadSentenceOneEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(ReadSentenceOneViewModel.class);
        WorkType workType = WorkType.READ_SENTENCE_ONE;
        ((ReadSentenceOneViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    @NotNull
    public static ModeHost createReadSentenceParagraph(@NotNull FragmentActivity act, @NotNull ReadSentenceEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(ReadSentenceViewModel.class);
        // READ_SENTENCE_PARAGRAPH is the only difference from createReadSentenceDialogue.
        WorkType workType = WorkType.READ_SENTENCE_PARAGRAPH;
        ((ReadSentenceViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    @NotNull
    public static ModeHost createReadSentenceText(@NotNull FragmentActivity act, @NotNull ReadSentenceEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(ReadSentenceViewModel.class);
        // READ_SENTENCE_TEXT is the only difference from the two ReadSentenceViewModel builders
        // above.
        WorkType workType = WorkType.READ_SENTENCE_TEXT;
        ((ReadSentenceViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    /**
     * A ReadSentenceTwoEntity is handled by ReadSentenceTwoViewModel under READ_SENTENCE_TWO.
     */
    @NotNull
    public static ModeHost createReadSentenceTwo(@NotNull FragmentActivity act, @NotNull ReadSentenceTwoEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(ReadSentenceTwoViewModel.class);
        WorkType workType = WorkType.READ_SENTENCE_TWO;
        ((ReadSentenceTwoViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    @NotNull
    public static ModeHost createReadWordOneTwo(@NotNull FragmentActivity act, @NotNull ReadWordEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(ReadWordViewModel.class);
        // A single WorkType, READ_WORD_ONE_TWO, covers this builder; READ_WORD_THREE has its own
        // builder and ViewModel below.
        WorkType workType = WorkType.READ_WORD_ONE_TWO;
        ((ReadWordViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    /**
     * Uses ReadWordThreeViewModel with READ_WORD_THREE and is otherwise identical to the builders
     * above.
     */
    @NotNull
    public static ModeHost createReadWordThree(@NotNull FragmentActivity act, @NotNull ReadWordThreeEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(ReadWordThreeViewModel.class);
        WorkType workType = WorkType.READ_WORD_THREE;
        ((ReadWordThreeViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
    /**
     * Uses SceneWorkViewModel with SCENE_DIALOGUE; like every builder except createBookReading, an
     * answered ModeState yields WorkContainerFragment2.
     */
    @NotNull
    public static ModeHost createSceneDialogue(@NotNull FragmentActivity act, @NotNull SceneDialogueEntity data, @NotNull ModeState options) {
        ViewModel viewModel = new ViewModelProvider(act).get(SceneWorkViewModel.class);
        WorkType workType = WorkType.SCENE_DIALOGUE;
        ((SceneWorkViewModel) viewModel).initialize(data, options, workType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", workType);
        if (options.isAnswered()) {
            WorkContainerFragment2 workContainerFragment2 = new WorkContainerFragment2();
            workContainerFragment2.setArguments(bundle);
            return workContainerFragment2;
        }
        WorkContainerFragment workContainerFragment = new WorkContainerFragment();
        workContainerFragment.setArguments(bundle);
        return workContainerFragment;
    }
}

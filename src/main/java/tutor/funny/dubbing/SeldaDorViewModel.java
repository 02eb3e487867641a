/*
 * Holds the dubbing screen's state. init first fills it from values cached in TutorPrefs, then
 * loadSpokenIndex fetches the spoken index. A usable index is cached, its book, unit and grade are
 * adopted, and loads of the word index and the dubbing list are chained from it. Results reach the
 * UI through LiveData, and finishedLiveData signals the end of a load path. With nothing usable
 * and nothing cached, the index load retries once with a server-chosen default. Otherwise it
 * reverts book, unit and grade to the cached values.
 */
package tutor.funny.dubbing;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanvifen.tutor.core.R;
import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.SeldaDorListNewEntity;
import com.lanvifen.tutor.entity.TutorEntity;
import com.lanvifen.tutor.entity.TutorFunnyBean;

import app.json.JsonUtils;
import app.util2.StringUtils2;
import app.util2.ToastUtils;
import tutor.store.TutorPrefs;
import app.login.LoginResultListener;

import java.util.ArrayList;
import java.util.List;

public class SeldaDorViewModel extends ViewModel {

    public final SeldaDorRepository repository = new SeldaDorRepository();

    public MutableLiveData<TutorEntity> spokenLiveData = new MutableLiveData<>();
    public MutableLiveData<TutorEntity> restoredTutor = new MutableLiveData<>();
    public ObservableField<String> titleField = new ObservableField<>();
    public ObservableBoolean visibleFlag = new ObservableBoolean(true);
    public ObservableField<String> progressLabel = new ObservableField<>("0/0");

    public int currentIndex = 0;
    public int totalCount = 0;
    public ObservableField<String> nameField = new ObservableField<>("");
    public ObservableField<String> descriptionField = new ObservableField<>("");
    public ObservableBoolean isLoadingFlag = new ObservableBoolean(false);
    public ObservableBoolean hasVipFlag = new ObservableBoolean(false);

    public MutableLiveData<TutorEntity> tutorLiveData = new MutableLiveData<>();
    public ObservableField<String> secondProgressLabel = new ObservableField<>("0/0");
    public int selectedIndex = 0;
    public ObservableField<String> chapterTitle = new ObservableField<>();
    public ObservableBoolean canPlayFlag = new ObservableBoolean(false);
    public ObservableBoolean isVipFlag = new ObservableBoolean(false);

    /**
     * 搞笑配音
     */
    public MutableLiveData<List<SeldaDorListNewEntity.ListBean>> funnyListLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> finishedLiveData = new MutableLiveData<>();
    public String bookId = "";
    public String unitId = "";
    public String grade = "";
    /**
     * The last grade from the cache or from a successful index load. It is copied back into grade
     * when a load yields nothing.
     */
    public String savedGrade = "";
    public ChapterEntity currentChapter = null;
    public String type = "";
    public MutableLiveData<String> resultLiveData = new MutableLiveData<>();

    /**
     * The count request sends the bookId set by init or by the latest successful index load. Only
     * successful results reach resultLiveData, so after a failure observers keep the previous
     * value and get no notice.
     */
    public void fetchCount(String biz, String chapterId, String path) {
        repository.fetchCount(biz, bookId, chapterId, path, new LoginResultListener<String>() {
            @Override
            public void onResult(DataResult<String> stringDataResult) {
                super.onResult(stringDataResult);
                if (stringDataResult.isSuccess()) {
                    resultLiveData.setValue(stringDataResult.getData());
                }
            }
        });
    }

    public void loadFunnyList() {
        repository.fetchPeiyinIndex(unitId, bookId, new LoginResultListener<TutorFunnyBean>() {
            @Override
            public void onResult(DataResult<TutorFunnyBean> result) {
                super.onResult(result);
                // Any result without data, whatever the cause, shows the empty toast and leaves
                // both the cache and the list as they were.
                if (result.getData() == null) {
                    ToastUtils.showToastById(R.string.tutor_empty_toast);
                    return;
                }
                // The whole bean is cached before the list is checked, so a later init can read
                // the list back from TutorPrefs without the network.
                TutorPrefs.setSeldaDorList(JsonUtils.toJson(result.getData()));
                List<SeldaDorListNewEntity.ListBean> list = result.getData().getList();
                // An empty list is cached but not posted, so observers keep showing the previous
                // list.
                if (StringUtils2.isListNotEmpty(list)) {
                    funnyListLiveData.setValue(list);
                }
            }
        });
    }

    /**
     * 从本地存放的TutorInfo及BookId、UnitId获取数据
     */
    public void init(String saveData) {
        // bookId and unitId are overwritten on every call. The tutor, restored and list values are
        // filled only while still empty, so calling init again after data has loaded keeps that
        // data.
        bookId = TutorPrefs.getTutorBookId();
        unitId = TutorPrefs.getTutorUnitId();
        // tutorInfo
        if (tutorLiveData.getValue() == null) {
            TutorEntity tutor = TutorPrefs.getTutorInfo();
            if (tutor != null) {
                tutorLiveData.setValue(tutor);
                grade = tutor.getGrade();
                savedGrade = grade;
            }
        }
        // 从保存的数据恢复
        if (spokenLiveData.getValue() == null && !TextUtils.isEmpty(saveData)) {
            // The saved JSON goes to restoredTutor, not spokenLiveData. Once word data has loaded
            // into spokenLiveData, the restore is skipped.
            restoredTutor.setValue(JsonUtils.fromJson(saveData, TutorEntity.class));
        }

        // 搞笑配音
        if (StringUtils2.isListEmpty(funnyListLiveData.getValue())) {
            List<SeldaDorListNewEntity.ListBean> list = TutorPrefs.getSeldaDorList();
            if (list == null) {
                list = new ArrayList<>();
            }
            // When nothing is cached, an empty list is posted so observers always receive a
            // non-null value.
            funnyListLiveData.setValue(list);
        }
    }

    // 加载网络数据
    public void loadSpokenIndex(boolean chooseDefault) {
        // A result counts as usable only if it has data, a chosen book and a non-empty chapter
        // list.
        repository.fetchSpokenIndex(unitId, bookId, chooseDefault, new LoginResultListener<TutorEntity>() {
            @Override
            public void onResult(DataResult<TutorEntity> tutorEntityDataResult) {
                super.onResult(tutorEntityDataResult);
                //网络获取到的数据正常：
                if (tutorEntityDataResult.getData() != null && tutorEntityDataResult.getData().getBook_chosen() != null && !StringUtils2.isListEmpty(tutorEntityDataResult.getData().getChapters())) {
                    if (tutorEntityDataResult.getData().getChapters().isEmpty()) {
                        if (TutorPrefs.getTutorInfo() == null && !chooseDefault) {
                            loadSpokenIndex(true);
                            ToastUtils.showToastById(R.string.tutor_empty_toast);
                            TutorPrefs.setTutorBookAndUnit(bookId, unitId);
                        }
                        finishedLiveData.postValue(true);
                    } else {
                        // The whole entity is cached, and the server-chosen book and unit replace
                        // the local ones. The word and dubbing-list loads then start
                        // independently, and only the word load posts finishedLiveData.
                        TutorPrefs.setTutorInfo(tutorEntityDataResult.getData());
                        TutorEntity.BookChosenBean choose = tutorEntityDataResult.getData().getBook_chosen();
                        bookId = choose.getBook_id();
                        unitId = choose.getUnit_id();
                        grade = tutorEntityDataResult.getData().getGrade();
                        savedGrade = grade;
                        tutorLiveData.setValue(tutorEntityDataResult.getData());
                        loadWordData();
                        loadFunnyList();
                    }
                    //没有数据时执行
                } else {
                    // The retry happens only when nothing is cached and this call was not already
                    // a default request, so the recursion stops after one level. The book and unit
                    // saved here are the values from before the retry answers.
                    if (TutorPrefs.getTutorInfo() == null && !chooseDefault) {
                        loadSpokenIndex(true);
                        TutorPrefs.setTutorBookAndUnit(bookId, unitId);
                    } else {
                        // Book, unit and grade are reverted to the stored values, so an
                        // unsuccessful load leaves the fields consistent with what TutorPrefs
                        // holds.
                        ToastUtils.showToastById(R.string.tutor_empty_toast);
                        bookId = TutorPrefs.getTutorBookId();
                        unitId = TutorPrefs.getTutorUnitId();
                        grade = savedGrade;
                    }
                    // This is posted even while a retry is still pending, so one load can signal
                    // finished more than once.
                    finishedLiveData.postValue(true);
                }

            }
        });
    }

    public void loadWordData() {
        repository.fetchWordIndex(unitId, bookId, new LoginResultListener<TutorEntity>() {
            @Override
            public void onResult(DataResult<TutorEntity> tutorEntityDataResult) {
                super.onResult(tutorEntityDataResult);
                // Null data is set as well, so a failed word load clears spokenLiveData and a
                // later init may restore from saved data again.
                spokenLiveData.setValue(tutorEntityDataResult.getData());
                // postValue queues the update to the main thread, unlike the immediate setValue
                // just above, so observers may see spokenLiveData change before finished arrives.
                finishedLiveData.postValue(true);
            }
        });
    }
}

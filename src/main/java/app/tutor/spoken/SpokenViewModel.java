/*
 * Holds spoken-practice screen state and republishes SpokenRepository results through LiveData.
 * Construction first publishes any stored tutor, and loadTutor later replaces it with a network
 * result. requestCount publishes only the data part of each count result.
 */
package app.tutor.spoken;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanvifen.tutor.entity.ChapterEntity;
import com.lanvifen.tutor.entity.DataResult;
import com.lanvifen.tutor.entity.TutorEntity;

import java.util.ArrayList;
import java.util.List;

import app.login.LoginResultListener;

public class SpokenViewModel extends ViewModel {
    /**
     * loadTutor does not assign this field; requestCount sends whatever callers store here, which
     * is the empty string by default.
     */
    public String bookId = "";
    public final MutableLiveData<DataResult<TutorEntity>> tutorLiveData = new MutableLiveData<>();

    public final ObservableField<String> progressText = new ObservableField<>("0/0");

    public List<ChapterEntity> chapters = new ArrayList<>();

    public ChapterEntity currentChapter = null;
    public String path = "";

    public MutableLiveData<String> countLiveData = new MutableLiveData<>();

    public SpokenViewModel() {
        // This runs synchronously in the constructor and uses setValue, so the view model must be
        // created on the main thread; with nothing stored, tutorLiveData stays unset.
        SpokenRepository.getInstance().getCachedTutor(new DataResult.Result<TutorEntity>() {
            @Override
            public void onResult(DataResult<TutorEntity> result) {
                tutorLiveData.setValue(result);
            }
        });
    }

    public void loadTutor(String bookId) {
        SpokenRepository.getInstance().requestTutor(bookId, new LoginResultListener<TutorEntity>() {
            @Override
            public void onResult(DataResult<TutorEntity> result) {
                // LoginResultListener handles the result first, before observers see it.
                super.onResult(result);
                tutorLiveData.setValue(result);
            }
        });
    }

    public void requestCount(String biz, String chapterId, String path) {
        SpokenRepository.getInstance().requestSpokenCount(biz, bookId, chapterId, path, new LoginResultListener<String>() {
            @Override
            public void onResult(DataResult<String> result) {
                super.onResult(result);
                countLiveData.setValue(result.getData());
            }
        });
    }
}

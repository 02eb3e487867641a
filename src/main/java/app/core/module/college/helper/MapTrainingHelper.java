package app.core.module.college.helper;

import android.app.Activity;

import com.lanvifen.college.core.entity.EkMapTollGateBean;
import com.lanvifen.college.core.entity.WordsBean;
import com.lanvifen.httpplus.NetworkRequestWrapper;

import app.callback2.CancelListener;
import app.dialog3.LoadingPopupHelper;
import app.main.common.config.StoragePaths;
import app.prefs2.AppPrefs;
import app.speech.download.FileDownloadListener;
import app.util2.FileUtil2;

import java.util.ArrayList;

/**
 * Gets a vocabulary gate's training ready: the words' audio is downloaded into the sound folder
 * before the listener opens the training screen.
 */
public class MapTrainingHelper {

    /**
     * Calls listener.onDownloadSucceeded at once when every word's audio is already on disk; else
     * downloads the missing files behind the loading popup (asking first off WiFi when the user
     * wants to be reminded). A cancel reaches cancelListener.
     */
    public void startTraining(Activity activity, String mapId, ArrayList<WordsBean> words, EkMapTollGateBean gate,
                              LoadingPopupHelper popupHelper, NetworkRequestWrapper wrapper,
                              FileDownloadListener listener, CancelListener cancelListener) {
        ArrayList<String> paths = new ArrayList<String>();
        for (WordsBean word : words) {
            if (word.getSoundPath() != null && word.getSoundPath().length() > 0) {
                paths.add(word.getSoundPath());
            }
        }
        if (FileUtil2.checkUrlFilesExist(StoragePaths.getInstance().getSoundDir(), paths)) {
            listener.onDownloadSucceeded();
        } else {
            popupHelper.downloadBatchOne(paths, wrapper, listener, cancelListener, AppPrefs.isNetRemindEnabled());
        }
    }

    /**
     * Cancels the downloads still running for this screen.
     */
    public void release(LoadingPopupHelper popupHelper, NetworkRequestWrapper wrapper) {
        if (popupHelper != null) {
            popupHelper.cancelDownload(wrapper);
        }
    }
}

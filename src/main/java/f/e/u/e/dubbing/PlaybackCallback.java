/*
 * Actions a dubbing row hands to its host, each with the row position plus the sentence's start
 * and duration; record also receives the sentence's text.
 */
package f.e.u.e.dubbing;

import com.lanvifen.widget.PlayerProgressBar;

public interface PlaybackCallback {


    void playO(final PlayerProgressBar playOView,int position,boolean pause, int start, int duration);

    void record(final PlayerProgressBar recordView,int position,int start, int duration,String realTxt);

    void playRecord(final PlayerProgressBar playRView,int position,int start, int duration);

}

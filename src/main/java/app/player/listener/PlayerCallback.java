/*
 * Callback contract for a player progress bar; each method receives the bar, a time, a millisecond
 * value and a type, and record also takes text content.
 */
package app.player.listener;

import com.lanvifen.widget.PlayerProgressBar;

public interface PlayerCallback {
	public void playO(PlayerProgressBar playerBar, int time, boolean addOne, int msec, int type);
	public void record(PlayerProgressBar playerBar, int time, int msec, int type, String content);
	public void playRecord(PlayerProgressBar playerBar, int time, int msec, int type);
}

/*
 * Turns CustomVVP player events into actions: pause and start are forwarded to the same player,
 * back finishes the host activity, and screen switching, error and completion are ignored.
 */
package app.player.listener;

import android.app.Activity;

import com.lanvifen.business.customview.player.CustomVVP;

public class VideoPlayerListener implements CustomVVP.PlayerCallback {
	public Activity activity;
	public CustomVVP player;

	public VideoPlayerListener(Activity activity, CustomVVP player) {
		this.activity = activity;
		this.player = player;
	}

	@Override
	public void onPlayPause() {
		player.pausePlayback();
	}

	@Override
	public void onPlayStart() {
		player.startPlayback();
	}

	@Override
	public void onBack() {
		activity.finish();
	}

	@Override
	public void onSwitchScreenFull() {

	}

	@Override
	public void onSwitchScreenOriginal() {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onCompleted() {

	}

}

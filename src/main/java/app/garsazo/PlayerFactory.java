/*
 * Creates the player that matches the mode string AppHelper.buildHwMode reports for this activity,
 * statement flag and score type. The score type is passed on as the player's mode or stage
 * argument.
 */
package app.garsazo;

import android.app.Activity;

import app.base.AppHelper;
import app.base.AudioPlayer;

public class PlayerFactory {
    public static GarsaZoMode create(Activity activity, int scoreType, AudioPlayer audioPlayer, boolean statement) {
        GarsaZoMode player = null;
        switch (AppHelper.buildHwMode(activity, statement, scoreType).getMode()) {
            case "HW_MODE_FAST_READ":
                player = new FastReadPlayer(activity, scoreType, audioPlayer);
                break;
            case "HW_MODE_MODIFY_ERROR":
                player = new ModifyErrorPlayer(activity, scoreType, audioPlayer);
                break;
            case "HW_MODE_FOLLOW":
                player = new FollowPlayer(activity, scoreType, audioPlayer);
                break;
            // Any other mode string returns null, so callers must handle a null player.
            default:
                break;
        }
        return player;
    }
}

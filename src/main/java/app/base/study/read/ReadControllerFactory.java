package app.base.study.read;

import android.app.Activity;

import app.base.AudioPlayer;
import lib.common.study.read.ReadControllerImpl;

/**
 * Makes the controller of a read-aloud homework screen, in the answering mode the user last chose
 * (error correction only with its VIP right).
 */
public class ReadControllerFactory {

    public static ReadController create(Activity activity, int type, AudioPlayer player, boolean errorCorrection) {
        ReadControllerImpl controller = new ReadControllerImpl(activity, type, player);
        controller.getModeEntity(errorCorrection);
        return controller;
    }
}

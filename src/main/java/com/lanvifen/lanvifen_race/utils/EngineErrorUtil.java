package com.lanvifen.lanvifen_race.utils;

import android.content.Context;

import app.base.RecordErrorHelper;

/**
 * The race's names for the app's scoring-error rules (RecordErrorHelper).
 */
public class EngineErrorUtil {

    /**
     * @return the message shown for a scoring error (an empty one is the engine's timeout)
     */
    public static String getEngineError(Context context, String error) {
        return RecordErrorHelper.translateErrorMessage(context, error == null ? "" : error);
    }

    /**
     * @return true for the errors of the scored text itself, which a new engine does not mend
     */
    public static boolean isDefaultError(String error) {
        return RecordErrorHelper.isKnownScoreError(error);
    }
}

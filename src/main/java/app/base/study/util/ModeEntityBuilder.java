package app.base.study.util;

import android.content.Context;

import com.lanvifen.business.entity.ModeEntity;

import app.base.AppHelper;

/**
 * The answering mode a homework screen starts in (see AppHelper.buildHwMode): the one last chosen,
 * where the VIP right to error correction and the question type allow it.
 */
public class ModeEntityBuilder {

    public static ModeEntity build(Context context, boolean errorCorrection, int type) {
        return AppHelper.buildHwMode(context, errorCorrection, type);
    }

    public static ModeEntity buildMode(Context context, boolean errorCorrection, int type) {
        return build(context, errorCorrection, type);
    }

    public static ModeEntity create(Context context, boolean errorCorrection, int type) {
        return build(context, errorCorrection, type);
    }
}

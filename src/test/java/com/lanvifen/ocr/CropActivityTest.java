/*
 * Checks the crop screen's hint dialog, opened by tapping crop on a freshly written photo whose
 * frame was never moved.
 */
package com.lanvifen.ocr;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;

import com.lanvifen.ocr.ui.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.ocr.util.SpUtils2;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** Cropping with the frame untouched asks first; "back" with "don't ask again" only stores that choice. */
    @Test
    public void untouchedFrameAsksBeforeCroppingAndBackOnlyStoresTheChoice() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ocr_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real JPEG so the crop screen, given its path in the "path" extra, has a
            // file to load.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("path", photo.getPath())).setup().get();

        crop.findViewById(R.id.iv_crop).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        ((CheckBox) hint.findViewById(R.id.iv_show_select)).setChecked(true);
        // Back is tapped with the box ticked, so the flag read below must be true.
        hint.findViewById(R.id.tv_back_photo).performClick();
        // Runs what the click posted to the main looper before anything is checked.
        ShadowLooper.idleMainLooper();

        assertFalse(hint.isShowing());
        assertTrue(SpUtils2.readBoolean(crop, SpUtils2.dontAskAgainKey));
        // A cropped copy would be written beside the photo with a "-c.jpg" suffix; its absence
        // shows no crop ran.
        assertFalse(new File(photo.getPath() + "-c.jpg").exists());
        // Back returns to the photo on this same screen instead of closing it.
        assertFalse(crop.isFinishing());
    }
}

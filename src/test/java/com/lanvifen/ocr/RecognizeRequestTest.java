/*
 * Builds recognition requests through OcrRequestFactory on a plain Activity and records each
 * onError as "code message" in errors, in call order. The test checks that both refusals reach the
 * callback and that neither starts an activity.
 */
package com.lanvifen.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.common.ocr.OcrRequestFactory;

@RunWith(RobolectricTestRunner.class)
public class RecognizeRequestTest {

    private final List<String> errors = new ArrayList<>();

    private RecognizeRequest request(Activity page) {
        return OcrRequestFactory.create(page).setCallback(new RecognizeRequest.RecognizeCallback() {
            @Override
            public void onError(int code, String message) {
                errors.add(code + " " + message);
            }

            @Override
            public void onSuccess(RecognizeResult result) {
            }
        });
    }

    /** No camera permission, or no page interface: the request reports why and opens nothing. */
    @Test
    public void withoutCameraPermissionOrPageInterfaceNothingOpens() {
        // A plain Activity, not a page with a web interface, so once the camera is allowed the
        // request fails on its parameters instead.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        request(page).start();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        request(page).start();

        // Checked once after both starts, so neither request started any activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("2000 请开启相机权限", errors.get(0));
        assertEquals("3000 参数错误", errors.get(1));
    }
}

/*
 * Lets the user crop an image into a small square avatar. A caller starts it through startActivity
 * with an image path. setupData then reads the EXIF orientation, decodes the file at half
 * resolution, rotates it upright when needed and hands it to ClipImageLayout. On confirm, the
 * clipped bitmap is scaled to 130 by 130 pixels and written as avatar.jpg in the app's images
 * directory, and that path is returned as the activity result. Back, cancel or a failed decode
 * finish without a result.
 */
package com.lanvifen.user.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvifen.user.core.R;
import com.lanvifen.user.core.activity.base.UserBaseAct;
import com.lanvifen.user.core.customview.ClipImageLayout;

import app.main.common.config.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserClippingImageActivity extends UserBaseAct {
    public ClipImageLayout clipLayout;
    public ImageView titleLeftIcon;
    public TextView cancelText, confirmText;

    /**
     * The caller's onActivityResult must match request code 24004; the saved file path comes back
     * under "result_path".
     */
    public static void startActivity(Activity act, String fileName) {
        Intent intent = new Intent(act, UserClippingImageActivity.class);
        intent.putExtra("path", fileName);
        act.startActivityForResult(intent, 24004);
    }

    /**
     * Returns null for a null path or when the file can't be opened. inSampleSize 2 halves both
     * sides, so a 4000x3000 photo decodes to 2000x1500, a quarter of the pixels.
     */
    public final Bitmap decodeBitmap(String path) {
        BitmapFactory.Options opts = null;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inDither = false;
        opts.inPurgeable = true;

        Bitmap newBitmap = null;
        if (path == null) {
            return null;
        }

        FileInputStream fs = null;

        try {
            fs = new FileInputStream(path);
            // BitmapFactory does not apply EXIF orientation, which is why setupData rotates the
            // result separately.
            newBitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
            opts.inJustDecodeBounds = true;

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fs) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return newBitmap;
    }

    /**
     * Maps the EXIF orientation tag to degrees. Normal, mirrored, missing or unreadable data all
     * give 0, so the image stays as decoded.
     */
    public final int readExifRotation(String filePath) {
        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exif != null) {
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;

                default:
                    break;
            }
        }

        return degree;
    }

    /**
     * Builds a new bitmap through a rotation matrix. A 90 or 270 degree turn swaps the sides, so
     * 2000x1500 becomes 1500x2000.
     */
    public final Bitmap rotateBitmap(int rot, Bitmap srcBmp) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rot);

        srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, false);
        return srcBmp;
    }

    /**
     * Deletes any existing file, then stretches the crop to a fixed 130x130 regardless of its
     * aspect ratio and writes it as JPEG at quality 100. IO errors are only printed and not
     * thrown, so onConfirm goes on to return the path either way.
     */
    public final void saveBitmap(Bitmap cropped, String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fout = null;
        try {
            file.createNewFile();
            fout = new FileOutputStream(file);

            int h = 130;
            int w = 130;
            Bitmap out = Bitmap.createScaledBitmap(cropped, w, h, true);
            out.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fout) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void initEvents() {
        titleLeftIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBack();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
    }

    public void initViews() {
        clipLayout = findViewById(R.id.user_clippimglayout);
        titleLeftIcon = findViewById(R.id.title_iv_left);
        cancelText = findViewById(R.id.clip_cancel_tv);
        confirmText = findViewById(R.id.clip_confirm_tv);
    }

    public void onBack() {
        finish();
    }

    public void onCancel() {
        finish();
    }

    public void onConfirm() {
        // The clipped area comes from ClipImageLayout. Because the file name is fixed, each
        // confirm overwrites the previous avatar file.
        Bitmap bitmap = clipLayout.getClippedBitmap();
        String avatar_path = StoragePaths.getInstance().getImagesDir() + "avatar.jpg";
        saveBitmap(bitmap, avatar_path);
        Intent data = new Intent();
        data.putExtra("result_path", avatar_path);
        setResult(RESULT_OK, data);
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_clippingimg_layout);

        // Views must be looked up first, because setupData and initEvents both use the fields set
        // by initViews.
        initViews();
        setTitle();
        setupData();
        initEvents();
    }

    public final void setTitle() {
        setLeftIC(true, R.drawable.user_selector_white_back);
    }

    public void setupData() {
        String path = getIntent().getStringExtra("path");
        clipLayout.setHorizontalPadding(20);

        // Orientation is read from the original file before decoding, since the decoded bitmap
        // carries no EXIF data.
        int angle = readExifRotation(path);
        Bitmap newBitmap = decodeBitmap(path);

        if (newBitmap != null) {
            if (angle == 0) {
                clipLayout.setImageBitmap(newBitmap);
            } else {
                clipLayout.setImageBitmap(rotateBitmap(angle, newBitmap));
            }
        } else {
            // A null decode closes the screen without setting a result, so the caller receives
            // RESULT_CANCELED.
            this.finish();
        }
    }

}

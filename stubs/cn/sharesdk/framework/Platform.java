// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a share service that is not rebuilt here:
// a platform's client counts as installed when the package manager knows its app; a share hands the content to
// that app by an ACTION_SEND Intent (text, link, and the picture through the app's FileProvider), and the listener
// hears that the app took it, or the error when the app is missing or can't take it.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.mob.MobSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String clientPackage;
    private PlatformActionListener listener;

    protected Platform(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    public abstract String getName();

    /** Whether the platform's own app is installed. */
    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Context context = MobSDK.getContext();
        if (!isClientValid()) {
            error(new IllegalStateException(getName() + " is not installed"));
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{params.title, params.text, params.url != null ? params.url : params.titleUrl}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(clientPackage).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setType("text/plain");
        try {
            File picture = picture(context, params);
            if (picture != null) {
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", picture);
                intent.putExtra(Intent.EXTRA_STREAM, uri).setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            context.startActivity(intent);
        } catch (IOException | IllegalArgumentException | ActivityNotFoundException e) {
            error(e);
            return;
        }
        // onComplete comes, with an empty map, as soon as the Intent is started, whatever the
        // chosen app then does; ShareSDK's own platforms report once the platform answers and can
        // report onCancel, which this stub never calls.
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** The picture to hand on: the file named, else the bitmap written out, else none. */
    private static File picture(Context context, ShareParams params) throws IOException {
        if (params.imagePath != null && !params.imagePath.isEmpty()) {
            File file = new File(params.imagePath);
            if (!file.isFile()) {
                throw new IOException("no picture " + params.imagePath);
            }
            return file;
        }
        if (params.imageData == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            params.imageData.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void error(Throwable t) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, t);
        }
    }

    /** What is to be shared. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        /**
         * imageUrl, site, siteUrl and shareType are stored but never read by share in this stub,
         * unlike ShareSDK, where shareType picks the kind of message a platform sends and imageUrl
         * names a picture to fetch and share.
         */
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private String site;
        private String siteUrl;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}

// Stand-in for the SingSound speech-scoring SDK's ZipMD5Manager (com.xs), which unpacks the native
// engine's offline resources. The native engine is not here (see com.tt.SSound), so nothing is unpacked:
// the resource's folder is named and left as it is.
package com.xs;

import android.content.Context;

import com.constraint.OffLineSourceEnum;

import java.io.File;

public class ZipMD5Manager {
    private final Context context;
    private SpaceListener spaceListener;

    public ZipMD5Manager(Context context) {
        this.context = context;
    }

    public void setSpaceListener(SpaceListener listener) {
        this.spaceListener = listener;
    }

    /** The folder that holds the named resource under resourcePath. */
    public File unzipResource(String resourceName, String key, String resourcePath, OffLineSourceEnum source, UnzipErrorListener listener) {
        return new File(resourcePath);
    }

    /** Told when unpacking fails. */
    public interface UnzipErrorListener {
        void onError(Exception e);
    }

    /** Told when the storage has no room for the resources. */
    public interface SpaceListener {
        void onSpaceNotEnough();
    }
}

package app.speech.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the scoring SDK keeps its files: e is its folder (record/, crash.txt), c the folder offline
 * resources unpack into, d the path of a resource file copied there from the app's assets; b keeps the
 * crash log's path.
 */
public class FileHelper {
    private static String crashFile;

    public static void b(String path) {
        crashFile = path;
    }

    public static String crashFile() {
        return crashFile;
    }

    public static File e(Context context) {
        File dir = new File(context.getFilesDir(), "ssound");
        dir.mkdirs();
        return dir;
    }

    public static File c(Context context) {
        File dir = new File(e(context), "resource");
        dir.mkdirs();
        return dir;
    }

    /** Copies the asset once; a missing asset leaves the path pointing at no file. */
    public static String d(Context context, String name) {
        File file = new File(c(context), name);
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                file.delete();
            }
        }
        return file.getPath();
    }
}

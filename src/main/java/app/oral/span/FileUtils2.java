/*
 * Copies one file to another path in 1 KB chunks and reports success as a boolean instead of
 * throwing.
 */
package app.oral.span;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileUtils2 {
    @NotNull
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public final boolean copyFile(@Nullable String srcPath, @Nullable String destPath) {
            // Opening the destination creates or truncates it. Any exception, such as a missing
            // source, a null path or a write error, returns false and leaves a partly written
            // destination in place.
            try (FileInputStream fileInputStream = new FileInputStream(srcPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(destPath)) {
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(buffer);
                    // read returns -1 at end of file, which ends the loop; with this non-empty
                    // buffer it cannot return 0.
                    if (read > 0) {
                        fileOutputStream.write(buffer, 0, read);
                    } else {
                        // try-with-resources closes both streams again after these calls.
                        fileInputStream.close();
                        fileOutputStream.close();
                        return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

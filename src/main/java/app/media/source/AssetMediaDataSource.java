/*
 * Feeds an asset to the ijk media player from memory. getSize returns the descriptor's length and,
 * on its first call, reads the whole asset into cachedBytes; readAt then copies slices out of that
 * array, so getSize must run before any readAt. close releases the descriptor and drops the cache,
 * after which both calls fail their null checks.
 */
package app.media.source;

import android.content.res.AssetFileDescriptor;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public final class AssetMediaDataSource implements IMediaDataSource {
    public AssetFileDescriptor descriptor;
    public byte[] cachedBytes;
    public AssetMediaDataSource(@Nullable AssetFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public final byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads 1024-byte chunks until read returns -1 at the end of the stream.
        while (true) {
            int len = inputStream.read(buffer);
            if (len != -1) {
                byteBuffer.write(buffer, 0, len);
            } else {
                break;
            }
        }
        byte[] byteArray = byteBuffer.toByteArray();
        Intrinsics.checkNotNullExpressionValue(byteArray, "byteBuffer.toByteArray()");
        return byteArray;
    }

    @Override
    public void close() throws IOException {
        if (descriptor != null) {
            Intrinsics.checkNotNull(descriptor);
            descriptor.close();
        }

        descriptor = null;
        cachedBytes = null;
    }

    @Override
    public long getSize() throws IOException {
        Intrinsics.checkNotNull(descriptor);
        long length = descriptor.getLength();
        if (cachedBytes == null) {
            Intrinsics.checkNotNull(descriptor);
            FileInputStream inputstream = descriptor.createInputStream();
            Intrinsics.checkNotNullExpressionValue(inputstream, "mDescriptor!!.createInputStream()");
            // The stream is closed even if reading fails, and cachedBytes then stays null so a
            // later call tries again.
            try {
                cachedBytes = readAllBytes(inputstream);
            } finally {
                inputstream.close();
            }
        }

        return length;
    }

    @Override
    public int readAt( long position,  @NotNull byte[] buffer,  int offset,  int size) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        Intrinsics.checkNotNull(cachedBytes);
        int result;
        // A position at or past the end returns -1 to signal that no more data is left.
        if (position >= (long)cachedBytes.length) {
            result = -1;
        } else {
            Intrinsics.checkNotNull(cachedBytes);
            // Near the end the copy is cut to what is left and to the room in buffer: with 100
            // cached bytes, position 90, size 20 and a 16-byte buffer from offset 0, remaining is
            // 10, which fits, so 10 bytes are copied and 10 is returned.
            if (position + (long)size >= (long)cachedBytes.length) {
                Intrinsics.checkNotNull(cachedBytes);
                int remaining = (int)((long)cachedBytes.length - position);
                size = remaining > buffer.length - offset ? buffer.length - offset : remaining;
            }

            Intrinsics.checkNotNull(cachedBytes);
            System.arraycopy(cachedBytes, (int)position, buffer, offset, size);
            result = size;
        }

        return result;
    }
}

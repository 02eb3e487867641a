/*
 * Gzip-compresses text into an in-memory byte stream and expands gzip bytes back into text. The
 * static methods on the outer class forward to one shared Companion instance, so both call styles
 * run the same code. Compress always encodes as UTF-8, while decompress decodes with whatever
 * charset the caller names, so a round trip gives back the same text only when that charset is
 * UTF-8.
 */
package app.shared.homework.parse.tools.util;

import app.util2.Logger2;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GzipUtils {
   @NotNull
   public static final GzipUtils.Companion Companion = new GzipUtils.Companion(null);

   @Nullable
   public static ByteArrayOutputStream compress(@Nullable String data) throws IOException {
      return Companion.compress(data);
   }

   @Nullable
   public static String decompress(@Nullable byte[] zipBytes, @Nullable String charsetName) {
      return Companion.decompress(zipBytes, charsetName);
   }

   public static final class Companion {
      /**
       * Gzips the UTF-8 bytes of the text; null for null or empty text.
       */
      @Nullable
      public final ByteArrayOutputStream compress(@Nullable String data) throws IOException {
         ByteArrayOutputStream bos = null;
         if (data != null && !(data.length() <= 0)) {
            bos = new ByteArrayOutputStream();
            // Closing the gzip stream below writes the gzip trailer and flushes into bos. The
            // returned bytes form a complete gzip stream only after that close.
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            byte[] bytes = data.getBytes(Charset.forName("UTF-8"));
            gzip.write(bytes);
            gzip.close();
         }

         return bos;
      }

      /**
       * Unzips the bytes into text of the given charset; null when the input is empty or unreadable.
       */
      @Nullable
      public final String decompress(@Nullable byte[] zipBytes, @Nullable String charsetName) {
         String str = null;
         if (zipBytes != null && zipBytes.length != 0) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ByteArrayInputStream bis = new ByteArrayInputStream(zipBytes);

            try {
               try (GZIPInputStream gzip = new GZIPInputStream(bis)) {
                  // Reads in 256-byte chunks until read returns a negative count at end of stream.
                  // All collected bytes are then decoded at once, so a multi-byte character split
                  // across two chunks still decodes correctly.
                  byte[] buffer = new byte[256];

                  while(true) {
                     int ret = gzip.read(buffer);
                     if (ret < 0) {
                        str = os.toString(charsetName);
                        break;
                     }

                     os.write(buffer, 0, ret);
                  }
               } catch (IOException e) {
                  // A bad header or truncated data throws here. The error is only logged, and str
                  // stays null.
                  Logger2.error("gzip compress error.", e.getMessage());
               }
            } finally {
               try {
                  bis.close();
                  os.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }

            }

            return str;
         } else {
            return null;
         }
      }

      public Companion() {
      }

      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}

package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's server: recognising the text in a photo. Handwriting recognition can't be
 * had here: the photo uploaded before (its address is the request's pic) is known by its picture's hash (8 x 8 grey
 * cells, a bit for each cell lighter than their mean, so that a recompressed copy keeps it), and data/ocr.json gives
 * the text of the pictures it knows; any other picture has no text.
 */
final class OcrEndpoints {
    private OcrEndpoints() {
    }

    static void register(Routes routes, Store store) {
        routes.add("/student/hwr/hwr", ex -> {
            ex.user();
            String hash = hash(upload(routes, store, ex.param("pic", "")));
            JsonElement text = hash == null ? null : store.object("ocr").getAsJsonObject("pictures").get(hash);
            JsonObject data = new JsonObject();
            data.addProperty("data", text == null ? "" : text.getAsString());
            data.addProperty("id", text == null ? "" : "hwr-" + hash);
            return Reply.ok(data);
        });
    }

    /** The file uploaded to this server at the address, or null. */
    private static byte[] upload(Routes routes, Store store, String address) {
        URI uri = URI.create(address);
        Reply reply = routes.answer(new Exchange("GET", uri.getScheme(), uri.getHost(), uri.getRawPath(),
                new HashMap<>(), new byte[0], store));
        return reply.code == 200 ? reply.body : null;
    }

    /** The picture's hash (16 hex digits), or null when the bytes are no picture. */
    private static String hash(byte[] bytes) throws IOException {
        BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null) {
            return null;
        }
        double[] cells = new double[64];
        int[] counts = new int[64];
        int w = image.getWidth();
        int h = image.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                int cell = (y * 8 / h) * 8 + x * 8 / w;
                cells[cell] += ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3.0;
                counts[cell]++;
            }
        }
        double mean = 0;
        for (int i = 0; i < 64; i++) {
            cells[i] /= Math.max(1, counts[i]);
            mean += cells[i] / 64;
        }
        long bits = 0;
        for (int i = 0; i < 64; i++) {
            bits = bits << 1 | (cells[i] > mean ? 1 : 0);
        }
        return String.format("%016x", bits);
    }
}

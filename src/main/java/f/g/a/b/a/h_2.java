/*
 * Hashes the first 25 bytes of the given array and returns the whole array as K().
 */
package f.g.a.b.a;

import java.util.Arrays;

public final class h_2 extends g_2 {

    public final byte b[];

    public h_2(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        b = bytes;
    }

    @Override
    public final byte[] K() {
        return b;
    }
}

package f.g.a.b.a;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import f.g.a.b.a.b.d_2;
import f.g.a.b.a.b.j_2;
import f.g.a.b.a.b.l_2;
import f.g.a.b.b.a;
import f.g.a.b.b.b;

import java.util.Arrays;

public abstract class g_2 extends l_2 {

    public int a;

    /**
     * The input is checked to be 25 bytes long, and the hash is computed once from it.
     */
    public g_2(byte bytes[]) {
        d_2.a(bytes.length == 25);
        a = Arrays.hashCode(bytes);
    }

    /**
     * Other instances compare this value first, so it must stay equal to hashCode().
     */
    @Override
    public final int D() {
        return hashCode();
    }

    public abstract byte[] K();

    @Override
    public final a x() {
        return b.L(K());
    }

    @Override
    public int hashCode() {
        return a;
    }

    /**
     * Accepts any j_2. The hash is compared first as a cheap filter, then the full K() arrays are
     * compared. A RemoteException is logged and counts as not equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null || !(obj instanceof j_2)) {
            return false;
        }
        a wrapper = null;
        try {

            j_2 other = (j_2) obj;
            if (other.D() != hashCode()) {
                return false;
            }
            wrapper = other.x();
            if (wrapper == null) {
                return false;
            }
            return Arrays.equals(K(), (byte[]) b.K(wrapper));
        } catch (RemoteException exception) {

            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", exception);


            return false;
        }
    }
}

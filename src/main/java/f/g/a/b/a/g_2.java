/*
 * Base for objects compared by a byte array, exposed through the zzx methods: zze gives the hash
 * and zzd wraps K() in an ObjectWrapper. The hash is taken once from the 25 bytes passed to the
 * constructor and kept in a. equals matches any zzy whose zze equals that hash and whose unwrapped
 * array equals K().
 */
package f.g.a.b.a;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zzy;
import com.google.android.gms.common.internal.zzx;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.Arrays;

public abstract class g_2 extends zzx {

    public int a;

    public g_2(byte bytes[]) {
        // A length other than 25 makes checkArgument throw, so no instance exists without exactly
        // 25 hashed bytes.
        Preconditions.checkArgument(bytes.length == 25);
        a = Arrays.hashCode(bytes);
    }

    @Override
    public final int zze() {
        return hashCode();
    }

    public abstract byte[] K();

    @Override
    public final IObjectWrapper zzd() {
        return ObjectWrapper.wrap(K());
    }

    @Override
    public int hashCode() {
        return a;
    }

    /**
     * Accepts any zzy. The hash is compared first as a cheap filter, then the full K() arrays are
     * compared. A RemoteException is logged and counts as not equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null || !(obj instanceof zzy)) {
            return false;
        }
        IObjectWrapper wrapper = null;
        try {

            zzy other = (zzy) obj;
            if (other.zze() != hashCode()) {
                return false;
            }
            wrapper = other.zzd();
            // A null wrapper counts as unequal rather than being unwrapped.
            if (wrapper == null) {
                return false;
            }
            return Arrays.equals(K(), (byte[]) ObjectWrapper.unwrap(wrapper));
        } catch (RemoteException exception) {

            Log.e("GoogleCertificates", "Failed to get Google certificates from remote", exception);


            return false;
        }
    }
}

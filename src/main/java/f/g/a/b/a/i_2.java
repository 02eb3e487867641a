/*
 * Serves as the Parcelable creator for zzj, reading a String, an IBinder and two booleans from a
 * Parcel. Entries are read until the position reaches the bound from q, and h(header) picks the
 * slot. Id 1 is the String, 2 the IBinder, and 3 and 4 the booleans; other ids go to p.
 */
package f.g.a.b.a;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.zzj;

public final class i_2 implements android.os.Parcelable.Creator {

    public i_2() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.q(parcel);
        boolean thirdFlag = false;
        String s = null;
        IBinder binder = null;
        boolean fourthFlag = false;
        do {
            if (parcel.dataPosition() >= end) {
                break;
            }
            int header = SafeParcelReader.k(parcel);
            switch (SafeParcelReader.h(header)) {
                default:
                    SafeParcelReader.p(parcel, header);
                    break;

                case 1:
                    s = SafeParcelReader.d(parcel, header);
                    break;

                case 2:
                    binder = SafeParcelReader.l(parcel, header);
                    break;

                case 3:
                    thirdFlag = SafeParcelReader.i(parcel, header);
                    break;

                case 4:
                    fourthFlag = SafeParcelReader.i(parcel, header);
                    break;
            }
        } while (true);
        SafeParcelReader.g(parcel, end);
        // The flags go to the constructor in field-id order, third then fourth, after the String
        // and the IBinder; absent fields stay false or null.
        return new zzj(s, binder, thirdFlag, fourthFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzj[i];
    }
}

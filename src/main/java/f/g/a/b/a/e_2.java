/*
 * Rebuilds a ConnectionResult from a Parcel as its Parcelable creator. Starting from the bound
 * returned by q, it reads one header per entry and switches on h(header). Ids 1 to 4 go into two
 * ints, a PendingIntent (read with PendingIntent.CREATOR) and a String. These four values are then
 * passed to the ConnectionResult constructor in that order.
 */
package f.g.a.b.a;

import android.app.PendingIntent;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class e_2 implements android.os.Parcelable.Creator {

    public e_2() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.q(parcel);
        // Any id that never appears keeps its default: 0 for both ints and null for the
        // PendingIntent and the String.
        int i = 0;
        int k = 0;
        PendingIntent pendingIntent = null;
        String s = null;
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
                    i = SafeParcelReader.m(parcel, header);
                    break;

                case 2:
                    k = SafeParcelReader.m(parcel, header);
                    break;

                case 3:
                    pendingIntent = (PendingIntent) SafeParcelReader.c(parcel, header,
                            PendingIntent.CREATOR);
                    break;

                case 4:
                    s = SafeParcelReader.d(parcel, header);
                    break;
            }
        } while (true);
        SafeParcelReader.g(parcel, end);
        return new ConnectionResult(i, k, pendingIntent, s);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ConnectionResult[i];
    }
}

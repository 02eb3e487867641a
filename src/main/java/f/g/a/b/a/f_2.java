/*
 * Acts as the Parcelable creator for Feature, decoding its fields from a Parcel. It reads headers
 * until the parcel position reaches the end given by validateObjectHeader, maps field 1 to the
 * name string, 2 to an int and 3 to a long, and skips unknown ids. It checks the end before
 * constructing.
 */
package f.g.a.b.a;

import android.os.Parcel;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class f_2 implements android.os.Parcelable.Creator {

    public f_2() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String s = null;
        int i = 0;
        // The long defaults to -1 rather than 0, so a parcel lacking field 3 yields a Feature
        // built with -1.
        long l = -1L;
        do {
            if (parcel.dataPosition() >= end) {
                break;
            }
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;

                case 1:
                    s = SafeParcelReader.createString(parcel, header);
                    break;

                case 2:
                    i = SafeParcelReader.readInt(parcel, header);
                    break;

                case 3:
                    l = SafeParcelReader.readLong(parcel, header);
                    break;
            }
        } while (true);
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new Feature(s, i, l);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Feature[i];
    }
}

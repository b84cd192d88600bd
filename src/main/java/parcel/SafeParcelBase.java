/*
 * Base for SafeParcelable types that reports no special parcel contents, such as file descriptors.
 */
package parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public abstract class SafeParcelBase implements SafeParcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
}

package parcel;

import android.os.Parcelable;

import androidx.annotation.NonNull;

public interface SafeParcelable extends Parcelable {
    // Useful constant that can be used to represent (String) null when stored in a SafeParcelable.
    @NonNull
    public static final String NULL = "SAFE_PARCELABLE_NULL_STRING";

}

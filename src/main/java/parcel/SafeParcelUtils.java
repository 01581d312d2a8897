/*
 * Turns a byte array, optionally taken from an Intent extra, back into a SafeParcelable by
 * replaying it through a pooled Parcel and the caller's Creator.
 */
package parcel;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


public final class SafeParcelUtils {

    @NonNull
    public static <T extends SafeParcelable> T parseFromBytes(@NonNull byte[] val, @NonNull Parcelable.Creator<T> creator) {
        java.util.Objects.requireNonNull(creator);
        Parcel parcel = Parcel.obtain();
        SafeParcelable result;
        try {
            parcel.unmarshall(val, 0, val.length);
            // unmarshall leaves the position at the end of the data, so reading must restart at
            // zero.
            parcel.setDataPosition(0);
            result = creator.createFromParcel(parcel);
        } finally {
            // Runs even if the creator throws, returning the Parcel to the pool.
            parcel.recycle();
        }
        return (T) result;
    }


    @Nullable
    public static <T extends SafeParcelable> T readFromIntent(@NonNull Intent intent, @NonNull String name, @NonNull Parcelable.Creator<T> creator) {
        byte[] bytes = intent.getByteArrayExtra(name);
        if (bytes == null) {
            return null;
        }
        return SafeParcelUtils.parseFromBytes(bytes, creator);
    }

}

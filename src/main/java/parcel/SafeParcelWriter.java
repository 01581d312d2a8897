package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Each field is a header int followed by its payload. The header carries the field id and either
 * the payload length or a marker that the length follows in the next int.
 */
public class SafeParcelWriter {

    // beginObjectHeader(): Begin writing the SafeParcel "object header".
    // Must be matched by finishObjectHeader().
    // @param(dest) Parcel to which the SafeParcel header data should be written.
    // @return The position to pass to finishObjectHeader().
    public static int beginObjectHeader(@NonNull Parcel dest) {
        // The fixed id 20293 goes into the header's low 16 bits. The returned position is right
        // after the reserved size slot, so finishObjectHeader must get it unchanged once every
        // field is written.
        return reserveHeader(dest, 20293);
    }

    // finishObjectHeader() finish writing the SafeParcel "object header".
    // Must be matching beginObjectHeader().
    // @param(dest) Parcel to which the SafeParcel header data is being written.
    // @param(headerPosition) The return value of a prior call to beginObjectHeader.
    public static void finishObjectHeader(@NonNull Parcel dest, int headerPosition) {
        // The size stored covers every field written since beginObjectHeader. Nested headers must
        // be finished before this one, or the sizes will not match the bytes.
        fillInSize(dest, headerPosition);
    }

    // writeBoolean() write boolean field, stored as a 4-byte int.
    public static void writeBoolean(@NonNull Parcel dest, int field, boolean val) {
        writeHeader(dest, field, 4);
        // Payload is always 4 bytes, so the size goes straight into the header word and no size
        // slot is reserved.
        dest.writeInt(val ? 1 : 0);
    }

    // writeBooleanObject() write Boolean field, stored as a 4-byte int.
    // @param(field) Header info.
    // @param(val) Value to write.
    // @param(allowNull) True if optional (null allowed), false otherwise.
    public static void writeBooleanObject(@NonNull Parcel dest, int field, @NonNull Boolean val, boolean allowNull) {
        // The rule for every object writer here: a null with allowNull false writes nothing, so
        // the field is absent. A null with allowNull true writes a header of size 0 with no
        // payload.
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        writeHeader(dest, field, 4);
        dest.writeInt(val ? 1 : 0);
    }


    public static void writeBundle(@NonNull Parcel dest, int field, @NonNull Bundle val, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
        } else {
            // The Bundle's byte length is unknown until it is written, so a size slot is reserved
            // and filled in afterwards.
            int pos = reserveHeader(dest, field);
            dest.writeBundle(val);
            fillInSize(dest, pos);
        }
    }


    public static void writeDoubleObject(@NonNull Parcel dest, int field, @NonNull Double val, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        // A double payload is always 8 bytes, packed into the header like the fixed-size writers.
        writeHeader(dest, field, 8);
        dest.writeDouble(val);
    }


    public static void writeFloat(@NonNull Parcel dest, int field, float val) {
        writeHeader(dest, field, 4);
        dest.writeFloat(val);
    }

    public static void writeFloatObject(@NonNull Parcel dest, int field, @NonNull Float val, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        writeHeader(dest, field, 4);
        dest.writeFloat(val);
    }

    public static void writeStrongBinder(@NonNull Parcel dest, int field, @NonNull IBinder val, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        // A binder entry's length is only known after writing, hence the reserved slot.
        int pos = reserveHeader(dest, field);
        dest.writeStrongBinder(val);
        fillInSize(dest, pos);

    }

    public static void writeInt(@NonNull Parcel dest, int field, int val) {
        writeHeader(dest, field, 4);
        dest.writeInt(val);
    }


    public static void writeIntArray(@NonNull Parcel dest, int field, @NonNull int[] val, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        int pos = reserveHeader(dest, field);
        dest.writeIntArray(val);
        fillInSize(dest, pos);

    }


    public static void writeLong(@NonNull Parcel dest, int field, long val) {
        writeHeader(dest, field, 8);
        dest.writeLong(val);
    }


    public static void writeLongObject(@NonNull Parcel dest, int field, @NonNull Long val, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        writeHeader(dest, field, 8);
        dest.writeLong(val);
    }


    public static void writeParcelable(@NonNull Parcel dest, int field, @NonNull Parcelable val, int flags, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        int pos = reserveHeader(dest, field);
        // flags is passed unchanged to the value's own writeToParcel.
        val.writeToParcel(dest, flags);
        fillInSize(dest, pos);
    }

    public static void writeString(@NonNull Parcel dest, int field, @NonNull String val, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        int pos = reserveHeader(dest, field);
        dest.writeString(val);
        fillInSize(dest, pos);
    }


    public static void writeStringList(@NonNull Parcel dest, int field, @NonNull List<String> val, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        int pos = reserveHeader(dest, field);
        dest.writeStringList(val);
        fillInSize(dest, pos);
    }


    // writeParcelableArray() write Object array (T extends Parcelable).
    // Writes the length, then each element as a nested block (null elements as 0).
    // @param(T extends Parcelable) Object type.
    // @param(field) Header info.
    // @param(val) Array to write.
    // @param(flags) Flags passed to writeToParcel of each element.
    // @param(allowNull) True if optional (null allowed), false otherwise.
    public static <T extends Parcelable> void writeParcelableArray(@NonNull Parcel dest, int field, @NonNull T[] val, int flags, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        // The back-filled size covers the length int and every element block, counted from just
        // after the header.
        int pos = reserveHeader(dest, field);
        int length = val.length;
        dest.writeInt(length);
        for (int i = 0; i < length; i++) {
            T t = val[i];
            if (null == t) {
                // A null element is the single int 0 with no data after it.
                dest.writeInt(0);
            } else {
                writeNestedParcelable(dest, t, flags);
            }
        }
        fillInSize(dest, pos);
    }


    public static <T extends Parcelable> void writeParcelableList(@NonNull Parcel dest, int field, @NonNull List<T> val, boolean allowNull) {
        if (null == val) {
            if (allowNull) {
                writeHeader(dest, field, 0);
            }
            return;
        }
        int pos = reserveHeader(dest, field);
        int length = val.size();
        dest.writeInt(length);
        for (int i = 0; i < length; i++) {
            T t = val.get(i);
            if (null == t) {
                dest.writeInt(0);
            } else {
                // List elements are always written with flags 0.
                writeNestedParcelable(dest, t, 0);
            }
        }
        fillInSize(dest, pos);
    }

    // little helpers

    // private static void writeHeader(): write field id and size packed into one int.
    private static void writeHeader(Parcel dest, int field, int size) {
        // The shift binds tighter than |, so this is field | (size << 16). field must fit in 16
        // bits or it spills into the size bits. Example: field 3, size 4 gives 0x00040003.
        dest.writeInt(field | size << 16);
    }

    // private static int reserveHeader(): write dummy header, reserving space for the size.
    // @return position in the buffer right after the header entry.
    private static int reserveHeader(Parcel dest, int field) {
        // The all-ones upper half signals that the real size is in the next int. The 0 written
        // after it is a placeholder that fillInSize overwrites.
        dest.writeInt(0xffff0000 | field);
        dest.writeInt(0);
        // Example: starting at position 100, the two ints end at 108, and 108 is returned.
        return dest.dataPosition();
    }

    // private static void fillInSize(): write total size data.
    private static void fillInSize(Parcel dest, int headerPosition) {
        int i = dest.dataPosition();
        // The size slot is the int just before headerPosition, so headerPosition must come from
        // reserveHeader. Continuing the example, a payload ending at 132 stores 24 at 104.
        dest.setDataPosition(headerPosition - 4);
        dest.writeInt(i - headerPosition);
        // Returning to the end position makes the next write append instead of overwriting the
        // payload.
        dest.setDataPosition(i);
    }

    // private static <T extends Parcelable> void writeNestedParcelable(): writes a placeholder int,
    // then the data of val, then overwrites the placeholder with the size of that data.
    private static <T extends Parcelable> void writeNestedParcelable(Parcel dest, T val, int flags) {
        int pos = dest.dataPosition();
        // This 1 is always overwritten by the element's byte length, so a non-null element is
        // prefixed by its length.
        dest.writeInt(1);
        int start = dest.dataPosition();
        val.writeToParcel(dest, flags);
        int end = dest.dataPosition();
        dest.setDataPosition(pos);
        dest.writeInt(end - start);
        // Without restoring the end position, later writes would land on top of the element data.
        dest.setDataPosition(end);
    }

}

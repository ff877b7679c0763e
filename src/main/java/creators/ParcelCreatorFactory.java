package creators;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;

import app.prefs.SavedState;

/**
 * The creators of the app's parcelables, by the caller's creator number: kind 24 rebuilds a
 * settings SavedState, any other kind a UriInfo, in the order that UriInfo.writeToParcel writes
 * it: the uri, the file descriptor and isApk as an int.
 */
@SuppressWarnings("unchecked")
public final class ParcelCreatorFactory<T> implements Parcelable.Creator<T> {
    public final int kind;

    public ParcelCreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public T createFromParcel(Parcel parcel) {
        // 24 is the only kind tested; every other value reads a UriInfo.
        if (kind == 24) {
            return (T) new SavedState(parcel);
        }
        // The reads must follow the write order: uri, then descriptor, then isApk as an int, where
        // any nonzero value means true.
        Uri uri = parcel.readParcelable(Uri.class.getClassLoader(), Uri.class);
        ParcelFileDescriptor pfd = parcel.readParcelable(ParcelFileDescriptor.class.getClassLoader(), ParcelFileDescriptor.class);
        return (T) new UriInfo(uri, pfd, parcel.readInt() != 0);
    }

    @Override
    public T[] newArray(int size) {
        // The array type follows the same kind split as createFromParcel.
        return (T[]) (kind == 24 ? new SavedState[size] : new UriInfo[size]);
    }
}

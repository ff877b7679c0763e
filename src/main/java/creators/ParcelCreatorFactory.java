package creators;

import android.net.Uri;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.velneno.packageinstalles.aaaNew.modelLayer.UriInfo;

/**
 * Rebuilds a UriInfo from a parcel, in the order that UriInfo.writeToParcel writes it: the uri,
 * the file descriptor and isApk as an int. kind is the caller's creator number.
 */
public final class ParcelCreatorFactory implements Parcelable.Creator<UriInfo> {
    public final int kind;

    public ParcelCreatorFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public UriInfo createFromParcel(Parcel parcel) {
        Uri uri = parcel.readParcelable(Uri.class.getClassLoader(), Uri.class);
        ParcelFileDescriptor pfd = parcel.readParcelable(ParcelFileDescriptor.class.getClassLoader(), ParcelFileDescriptor.class);
        return new UriInfo(uri, pfd, parcel.readInt() != 0);
    }

    @Override
    public UriInfo[] newArray(int size) {
        return new UriInfo[size];
    }
}

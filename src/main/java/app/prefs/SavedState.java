/*
 * Carries one int value through view state saving, on top of the parent preference state. The
 * parcel constructor reads the int after the parent's data, and writeToParcel writes it after
 * calling super, so reads and writes stay in the same order.
 */
package app.prefs;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import androidx.preference.Preference.BaseSavedState;

import creators.ParcelCreatorFactory;

public final class SavedState extends BaseSavedState {

    public static final Parcelable.Creator<SavedState> CREATOR = new ParcelCreatorFactory(24);
    public int value;

    public SavedState(Parcel parcel) {
        super(parcel);
        this.value = parcel.readInt();
    }

    public SavedState(AbsSavedState absSavedState) {
        super(absSavedState);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.value);
    }
}

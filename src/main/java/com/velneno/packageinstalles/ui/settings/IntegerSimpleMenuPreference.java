/*
 * A SimpleMenuPreference whose entry values are numbers, stored through persistInt. The
 * constructor parses the entry values into intEntryValues and reroutes the popup's clicks to
 * ViewEventHandler. The persist and saved-state overrides convert between the library's text
 * values and ints, so every path stores and restores an int.
 */
package com.velneno.packageinstalles.ui.settings;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.AbsSavedState;

import java.lang.reflect.Field;

import app.prefs.SavedState;
import app.service.root.ViewEventHandler;
import rikka.preference.SimpleMenuPreference;
import rikka.preference.simplemenu.SimpleMenuPopupWindow;

/** A simple-menu choice whose values are numbers, stored as an int. */
public class IntegerSimpleMenuPreference extends SimpleMenuPreference {
    /**
     * Stays empty when the preference has no entry values.
     */
    public int[] intEntryValues = new int[0];

    public IntegerSimpleMenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        CharSequence[] values = getEntryValues();
        if (values != null) {
            intEntryValues = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                // An entry value that is not a decimal int makes parseInt throw, failing
                // construction.
                intEntryValues[i] = Integer.parseInt(values[i].toString());
            }
        }
        // The menu's choice is handed on as the int at its position (the library hands on text).
        try {
            // mPopupWindow is private in the library, so it is reached by reflection. If the field
            // is missing or of another type, the constructor fails.
            Field popup = SimpleMenuPreference.class.getDeclaredField("mPopupWindow");
            popup.setAccessible(true);
            ((SimpleMenuPopupWindow) popup.get(this)).setOnItemClickListener(new ViewEventHandler(3, this)::onItemClick);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The listener receives an Integer, not the String the base class would pass.
     */
    public boolean canChangeTo(int value) {
        return callChangeListener(value);
    }

    /**
     * setValue also calls persistString, which stores the same int again.
     */
    public void setIntValue(int value) {
        persistInt(value);
        setValue(String.valueOf(value));
    }

    @Override
    protected boolean persistString(String value) {
        // A null value stores nothing and reports false.
        return value != null && persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // A default of "2" with no stored int gives "2"; a null default falls back to 0.
        int fallback = defaultReturnValue == null ? 0 : Integer.parseInt(defaultReturnValue);
        return String.valueOf(getPersistedInt(fallback));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference is reloaded from storage, so only a non-persistent one saves its
        // value here.
        if (isPersistent() || getValue() == null) {
            return superState;
        }
        SavedState state = new SavedState((AbsSavedState) superState);
        state.value = Integer.parseInt(getValue());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        super.onRestoreInstanceState(((SavedState) state).getSuperState());
        // Restoring goes through setIntValue, which also persists the value.
        setIntValue(((SavedState) state).value);
    }
}

package com.velneno.packageinstalles.ui.settings;

import android.content.Context;
import android.util.AttributeSet;

import rikka.preference.SimpleMenuPreference;

/** A simple-menu choice whose values are numbers, stored as an int. */
public class IntegerSimpleMenuPreference extends SimpleMenuPreference {
    public int[] intEntryValues = new int[0];

    public IntegerSimpleMenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        CharSequence[] values = getEntryValues();
        if (values != null) {
            intEntryValues = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                intEntryValues[i] = Integer.parseInt(values[i].toString());
            }
        }
    }

    public boolean canChangeTo(int value) {
        return callChangeListener(value);
    }

    public void setIntValue(int value) {
        persistInt(value);
        setValue(String.valueOf(value));
    }

    @Override
    protected boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        int fallback = defaultReturnValue == null ? 0 : Integer.parseInt(defaultReturnValue);
        return String.valueOf(getPersistedInt(fallback));
    }
}

/*
 * Click listener that takes a count from the calendar, steps it back by one and, if that index is
 * not negative, passes the adapter's item at it to the calendar.
 */
package com.google.android.material.datepicker;

import android.view.View;

public class Oooo000 implements View.OnClickListener {
    public final OooOO0O materialCalendar;
    public final o0ooOOo adapter;


    public Oooo000(OooOO0O materialCalendar, o0ooOOo adapter) {
        this.materialCalendar = materialCalendar;
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int day = materialCalendar.ପଜ().ଟଠ() - 1;
        // A count of 0 gives -1, so the click does nothing.
        if (day >= 0) {
            materialCalendar.ଖଛ(adapter.ଵ(day));
        }
    }
}

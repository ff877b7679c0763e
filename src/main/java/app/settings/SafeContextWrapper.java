/*
 * A ContextWrapper whose getSharedPreferences returns an EmptySharedPreferences when the base
 * context throws IllegalStateException. Both values of the mode field run the same code.
 */
package app.settings;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import app.ui.EmptySharedPreferences;

/**
 * getSharedPreferences 抛出 IllegalStateException 时改为返回
 * {@link EmptySharedPreferences}。
 */
public final class SafeContextWrapper extends ContextWrapper {

    public final int mode;

    public SafeContextWrapper(Context base, int mode) {
        super(base);
        this.mode = mode;
    }

    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        // Here the field this.mode chooses the branch, while the parameter mode is what gets
        // passed to the base context.
        switch (this.mode) {
            case 0:
                try {
                    // Only IllegalStateException is caught; every other exception reaches the
                    // caller.
                    return super.getSharedPreferences(name, mode);
                } catch (IllegalStateException e) {
                    return new EmptySharedPreferences(); // 兜底
                }
            default:
                try {
                    return super.getSharedPreferences(name, mode);
                } catch (IllegalStateException e) {
                    return new EmptySharedPreferences(); // 兜底
                }
        }
    }
}

/*
 * Holds one shared `ProgressNotifier` created when this class is loaded.
 */
package app.ui;

public abstract class NotifierHolder {
    public static final ProgressNotifier INSTANCE = new ProgressNotifier();
}

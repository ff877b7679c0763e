package support;

import notification.NotificationBuilder;

/** The big-text style of a notification that InstallNotifier builds: its long text. */
public final class BigTextStyle {
    public final int kind;
    public CharSequence text;
    private NotificationBuilder builder;

    public BigTextStyle(int kind, boolean bound) {
        this.kind = kind;
    }

    public void bindBuilder(NotificationBuilder builder) {
        // The identity check skips rebinding the same builder; binding points the builder's style
        // back at this object.
        if (this.builder != builder) {
            this.builder = builder;
            builder.style = this;
        }
    }
}

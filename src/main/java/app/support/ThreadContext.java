/*
 * Mutable per-thread state: a list of pending items, one payload object and an active flag.
 */
package app.support;

import java.util.ArrayList;

public final class ThreadContext {
    public final ArrayList pending = new ArrayList();
    public Object payload;
    public boolean active;
}

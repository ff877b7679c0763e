package work;

import app.service.root.AsyncStringList;

/** Adds one line of the installer's output to the console; kind is the caller's task number. */
public final class ListOperation implements Runnable {
    public final AsyncStringList list;
    public final Object element;
    public final int kind;

    public ListOperation(AsyncStringList list, Object element, int kind) {
        this.list = list;
        this.element = element;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Locking the output buffer keeps lines appended from other threads from interleaving.
        synchronized (list.installer.output) {
            list.installer.output.append(element).append('\n');
        }
        // The update is called after the lock is released.
        list.installer.update();
    }
}

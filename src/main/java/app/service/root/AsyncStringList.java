/*
 * Acts as a list that never stores anything. size is always 0, and get, remove(int) and set return
 * null. add(int, Object) wraps the element in a ListOperation and gives it to the shared default
 * executor. Because AbstractList.add(Object) calls add(size(), e), plain add calls take the same
 * route. The lookup overrides reject non-String arguments at once, and everything else falls
 * through to AbstractList, which scans an empty list.
 */
package app.service.root;

import java.util.AbstractList;
import java.util.concurrent.Executor;

import tasks.ExecutorHolder;

import work.ListOperation;

/**
 * An always-empty list; {@link #add(int, Object)} hands the element to the
 * executor instead of storing it.
 */
public final class AsyncStringList extends AbstractList {
    public final ModuleInstaller installer;
    public final Executor executor;

    public AsyncStringList(ModuleInstaller installer) {
        this.installer = installer;
        // The executor is fixed when the list is built, so every queued operation uses the shared
        // ExecutorHolder.DEFAULT.
        this.executor = ExecutorHolder.DEFAULT;
    }

    /**
     * size() reports this count, so iteration, isEmpty and the inherited searches always see an
     * empty list.
     */
    public final int count() {
        return 0;
    }

    @Override
    public final int size() {
        return count();
    }

    @Override
    public final Object get(int index) {
        return null;
    }

    @Override
    public final void add(int index, Object element) {
        // Only this list and the element are handed on; the index is dropped. add returns as soon
        // as execute returns, so the caller does not wait for the operation to run.
        ListOperation operation = new ListOperation(this, element, 1);
        executor.execute(operation);
    }

    @Override
    public final Object remove(int index) {
        return null;
    }

    @Override
    public final Object set(int index, Object s) {
        return null;
    }

    @Override
    public final boolean contains(Object o) {
        // A non-null, non-String argument gives false without a scan. Null and Strings reach
        // AbstractList, which finds nothing in a list of size 0.
        if (o != null && !(o instanceof String)) {
            return false;
        }
        return super.contains((String) o);
    }

    @Override
    public final int indexOf(Object o) {
        // Gives -1 at once for non-String arguments, the same result an empty-list scan would
        // give.
        if (o != null && !(o instanceof String)) {
            return -1;
        }
        return super.indexOf((String) o);
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o != null && !(o instanceof String)) {
            return -1;
        }
        return super.lastIndexOf((String) o);
    }

    @Override
    public final boolean remove(Object o) {
        // The inherited remove(Object) scans an empty list, so this also returns false for Strings
        // and null.
        if (o != null && !(o instanceof String)) {
            return false;
        }
        return super.remove((String) o);
    }
}

/*
 * ThreadLocal that gives each thread its own new ThreadContext on that thread's first get().
 */
package app.support;

public final class ThreadLocalContext extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return new ThreadContext();
    }
}

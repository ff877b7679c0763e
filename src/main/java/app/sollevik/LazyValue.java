package app.sollevik;

/**
 * Holds a value that is created on first access and cached afterwards.
 */
public abstract class LazyValue {

    public Object cachedValue;

    /** The value as ViewEventHandler caches it for its own calls. */
    public Object cached;

    public abstract Object create();

    /**
     * A null result from create is not cached, so create runs again on the next get.
     */
    public Object get() {
        synchronized (this) {
            if (cachedValue == null) {
                cachedValue = create();
            }
            return cachedValue;
        }
    }
}

/*
 * Final class with no members, only a static initializer that runs once when the class first
 * loads.
 */
package app.support;

import java.util.concurrent.ConcurrentHashMap;

public final class ConcurrentRegistry {
    static {
        new ConcurrentHashMap();
    }
}

/*
 * Holds a public static instance field and a synchronized getInstance method whose return type is
 * RegistryBase.
 */
package app.util;

import app.support.RegistryBase;

public final class DefaultSingleton {
    public static DefaultSingleton instance;

    public synchronized RegistryBase getInstance() {
        return null;
    }
}

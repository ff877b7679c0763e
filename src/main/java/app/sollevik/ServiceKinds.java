/*
 * Shared lazily created binders to the package and activity manager services, reached through
 * Shizuku.
 */
package app.sollevik;

public abstract class ServiceKinds {
    public static final SystemServiceProvider packageManager =
            new SystemServiceProvider(0);
    public static final SystemServiceProvider activityManager =
            new SystemServiceProvider(1);
}

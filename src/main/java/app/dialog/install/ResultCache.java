/*
 * A singleton holder exposing one static, untyped HashMap shared process-wide.
 */
package app.dialog.install;

import java.util.HashMap;

public final class ResultCache {
    public static final ResultCache INSTANCE = new ResultCache();
    public static final HashMap cache = new HashMap();

}

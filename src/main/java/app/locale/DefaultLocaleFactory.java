/*
 * Supplies a new LocaleHolder holding the JVM default locale, read at the moment get is called,
 * through a shared zero-arity instance.
 */
package app.locale;

import java.util.Locale;

import app.callbacks.ValueProvider;

import app.intl.LocaleHolder;

import app.util.ProviderBase;

public final class DefaultLocaleFactory extends ProviderBase implements ValueProvider {

    public static final DefaultLocaleFactory INSTANCE = new DefaultLocaleFactory(0);

    public DefaultLocaleFactory(int arity) {
        super(arity);
    }

    @Override
    public final Object get() {
        // Each call builds a new holder, so callers never share one.
        LocaleHolder result = new LocaleHolder();
        result.locale = Locale.getDefault();
        return result;
    }
}

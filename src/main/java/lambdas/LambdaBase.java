package lambdas;

import kotlin.jvm.internal.Lambda;

/** Kotlin's base class of lambdas, under the name that StarterActivity extends. */
public abstract class LambdaBase extends Lambda<Object> {
    public LambdaBase(int arity) {
        super(arity);
    }
}

/*
 * Runtime-retained annotation carrying a class and a nullSafe flag defaulting to true.
 */
package json.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsonAdapter {

  Class value();

  boolean nullSafe() default true;
}

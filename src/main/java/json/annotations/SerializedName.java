/*
 * Runtime-retained annotation holding one name plus alternate names, empty by default.
 */
package json.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedName {

  String value();

  String[] alternate() default {};
}

/*
 * Builds a TypeAdapter for the given mapper and type token.
 */
package json.tree;

import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
  public TypeAdapter create(JsonMapper gson, TypeToken type);
}

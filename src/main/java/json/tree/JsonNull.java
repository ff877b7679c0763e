/*
 * JSON null element: any JsonNull equals any other, and all share one class-based hash.
 */
package json.tree;

public final class JsonNull extends JsonElement {
  public static final JsonNull INSTANCE = new JsonNull();

  @Override public boolean equals(Object obj) {
    return this == obj || obj instanceof JsonNull;
  }

  @Override public int hashCode() {
    return JsonNull.class.hashCode();
  }
}

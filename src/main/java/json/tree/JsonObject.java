/*
 * JSON object element backed by a public ordered map; equals and hashCode depend only on that
 * map's contents.
 */
package json.tree;

import internal.OrderedTreeMap;

public final class JsonObject extends JsonElement {
  public final OrderedTreeMap members =
      new OrderedTreeMap();

  @Override public boolean equals(Object o) {
    return (o == this)
        || (o instanceof JsonObject
        && ((JsonObject) o).members.equals(members));
  }

  @Override public int hashCode() {
    return members.hashCode();
  }
}

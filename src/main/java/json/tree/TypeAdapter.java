/*
 * Abstract converter base: write emits one value, read parses one back.
 */
package json.tree;

import stream.JsonTextReader;
import stream.JsonTextWriter;

public abstract class TypeAdapter {

  public abstract void write(JsonTextWriter out, Object value);

  public abstract Object read(JsonTextReader in);
}

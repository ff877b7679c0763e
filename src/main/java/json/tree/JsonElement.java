package json.tree;

import java.io.IOException;
import java.io.StringWriter;

import stream.JsonTextWriter;

/**
 * A class representing an element of Json.
 */
public abstract class JsonElement {
  /**
   * Returns this element written as lenient JSON text.
   */
  @Override public final String toString() {
    try {
      StringWriter stringWriter = new StringWriter();
      JsonTextWriter jsonWriter = new JsonTextWriter(stringWriter);
      // Lenient so that toString renders values the strict writer would refuse, instead of
      // throwing.
      jsonWriter.lenient = true;
      com.google.gson.internal.bind.OooOOOO_2.OooOoOO.getClass();
      com.google.gson.internal.bind.OooOO0o_2.OooO0Oo(jsonWriter, this);
      return stringWriter.toString();
    } catch (IOException e) {
      // Writing to a StringWriter raises no IOException, so reaching here is treated as
      // impossible.
      throw new AssertionError(e);
    }
  }
}

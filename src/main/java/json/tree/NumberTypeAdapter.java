/*
 * Reads and writes numbers in one of two modes chosen by kind: 0 handles longs and writes them as
 * strings, and any other value handles floats. Both modes turn a JSON null into a Java null when
 * reading and write a null value as JSON null.
 */
package json.tree;

import stream.JsonTextReader;
import stream.JsonTextWriter;

public final class NumberTypeAdapter extends TypeAdapter {

  public final int kind;

  public NumberTypeAdapter(int kind) {
    super();
    this.kind = kind;
  }

  @Override
  public Object read(JsonTextReader in) {
    switch (kind) {
      case 0: {
        // token 9 is a JSON null
        if (in.peekToken() == 9) {
          in.nextNull();
          return null;
        }
        return in.nextLong();
      }
      default: {
        if (in.peekToken() == 9) {
          in.nextNull();
          return null;
        }
        // The double is narrowed to float, so any precision beyond float's is lost.
        return (float) in.nextDouble();
      }
    }
  }

  @Override
  public void write(JsonTextWriter out, Object value) {
    switch (kind) {
      case 0: {
        Number number = (Number) value;
        // Casting null to Number succeeds, so this null test is still reached for a null value.
        if (value == null) {
          out.writeNull();
        } else {
          out.writeString(number.toString());
        }
        break;
      }
      default: {
        Number n = (Number) value;
        if (n == null) {
          out.writeNull();
        } else {
          // The check sees the value after narrowing to float, not the original number.
          JsonMapper.checkFloatingPoint(n.floatValue());
          out.writeNumber(n);
        }
        break;
      }
    }
  }
}

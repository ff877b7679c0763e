package json.tree;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Objects;

import internal.LazyNumber;

public final class JsonPrimitive extends JsonElement {

  public final Serializable value;

  /**
   * Create a primitive containing a Boolean value.
   *
   * @param bool the value to create the primitive with.
   */
  public JsonPrimitive(Boolean bool) {
    Objects.requireNonNull(bool);
    value = bool;
  }

  /**
   * Create a primitive containing a Number value.
   *
   * @param number the value to create the primitive with.
   */
  public JsonPrimitive(Number number) {
    Objects.requireNonNull(number);
    value = number;
  }

  /**
   * Create a primitive containing a String value.
   *
   * @param string the value to create the primitive with.
   */
  public JsonPrimitive(String string) {
    Objects.requireNonNull(string);
    value = string;
  }

  /**
   * True only for whole-number boxed types; a numeric value held as a String is never integral.
   */
  public static boolean isIntegral(JsonPrimitive primitive) {
    Serializable value = primitive.value;
    if (value instanceof Number) {
      Number number = (Number) value;
      return number instanceof BigInteger
          || number instanceof Long
          || number instanceof Integer
          || number instanceof Short
          || number instanceof Byte;
    }
    return false;
  }


  public final Number getAsNumber() {
    // A String value is wrapped in a LazyNumber so numeric strings can be read as numbers; a
    // Boolean value fails the cast.
    return (value instanceof String) ? new LazyNumber((String) value) : (Number) value;
  }

  public final String getAsString() {
    if (value instanceof Number) {
      return getAsNumber().toString();
    } else if (value instanceof Boolean) {
      return ((Boolean) value).toString();
    } else {
      return (String) value;
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || obj.getClass() != JsonPrimitive.class) {
      return false;
    }

    JsonPrimitive other = (JsonPrimitive) obj;
    if (value == null) {
      return other.value == null;
    }

    // Integral values compare as longs, so Integer 1 equals Long 1.
    if (isIntegral(this) && isIntegral(other)) {
      return getAsNumber().longValue() == other.getAsNumber().longValue();
    }
    // Other number pairs compare as doubles, so Integer 1 equals Double 1.0.
    if (value instanceof Number && other.value instanceof Number) {
      double a = getAsNumber().doubleValue();
      double b = other.getAsNumber().doubleValue();
      // Compare with ==, but let NaN equal NaN.
      return a == b || (Double.isNaN(a) && Double.isNaN(b));
    }

    // Strings and Booleans use their own equals, so the string "1" never equals the number 1.
    return value.equals(other.value);
  }

  @Override
  public int hashCode() {
    if (value == null) {
      return 31;
    }

    // Fold the 64-bit value into an int
    if (isIntegral(this)) {
      long value = getAsNumber().longValue();
      // XORs the high 32 bits into the low ones; for example, 5L hashes to 5.
      return (int) (value ^ (value >>> 32));
    }
    if (value instanceof Number) {
      // Hashes the bit pattern of the double, the same representation the comparison in equals
      // uses.
      long value = Double.doubleToLongBits(getAsNumber().doubleValue());
      return (int) (value ^ (value >>> 32));
    }
    return value.hashCode();
  }
}

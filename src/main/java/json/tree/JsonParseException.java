package json.tree;

/**
 * Unchecked, so parse failures propagate without throws clauses; every constructor hands its
 * arguments straight to RuntimeException.
 */
public final class JsonParseException extends RuntimeException {

  /**
   * Creates a new instance of this class.
   *
   * @param message the error message
   */
  public JsonParseException(String message) {
    super(message);
  }

  /**
   * Creates a new instance of this class.
   *
   * @param message the error message
   * @param cause   the throwable that caused this exception to be thrown
   */
  public JsonParseException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Creates a new exception with the specified cause.
   *
   * @param cause the throwable that caused this exception to be thrown
   */
  public JsonParseException(Throwable cause) {
    super(cause);
  }
}

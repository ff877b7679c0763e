package functions;

/** Makes a value when it is first needed. */
public interface Producer {
    Object get();
}

package support;

import java.util.Objects;

/** Checks a person entry of a notification before it is added. */
public final class PersonCheck {
    public static void checkPerson(Object person) {
        // A null person throws NullPointerException with the message "person".
        Objects.requireNonNull(person, "person");
    }
}

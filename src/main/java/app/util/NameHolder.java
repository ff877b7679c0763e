/*
 * Mutable holder for one name string, which is null until it is assigned.
 */
package app.util;

public final class NameHolder {
    public String name;
}

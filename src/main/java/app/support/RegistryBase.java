/*
 * Every subclass and instance shares the one static registry list, while each instance keeps its
 * own owner.
 */
package app.support;

import java.util.ArrayList;

public abstract class RegistryBase {
    public static final ArrayList registry = new ArrayList();
    public Object owner;
}

/*
 * Returns a new empty LinkedHashMap on each call, so entries keep their insertion order.
 */
package app.util;

import app.container.ContainerFactory;

import java.util.LinkedHashMap;

public final class LinkedMapFactory implements ContainerFactory{

    @Override
    public Object createContainer(){
        return new LinkedHashMap<>();
    }
}

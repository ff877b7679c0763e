/*
 * Returns a new DefaultContainer each time a container is requested.
 */
package app.util;

import app.container.ContainerFactory;
import app.container.DefaultContainer;

public final class DefaultObjectFactory implements ContainerFactory{

    @Override
    public Object createContainer(){
        return new DefaultContainer();
    }
}

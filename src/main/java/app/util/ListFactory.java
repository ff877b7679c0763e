package app.util;

import app.container.ContainerFactory;

import java.util.ArrayList;

/**
 * Not final, so subclasses may override which list is created.
 */
public class ListFactory implements ContainerFactory{

    @Override
    public Object createContainer(){
        return new ArrayList<>();
    }
}

/*
 * Serves as an item callback that recycles nothing and as a container factory that returns a new
 * empty ArrayDeque on each call.
 */
package app.util;

import app.container.ContainerFactory;
import app.items.Item;
import app.items.ItemCallback;

import java.util.ArrayDeque;

public final class DequeFactory implements ItemCallback,ContainerFactory{

    @Override
    public void handle(final Item item,final boolean isRemove){
    }

    @Override
    public boolean canRecycle(final Item item){
        return false;
    }

    @Override
    public Object createContainer(){
        return new ArrayDeque<>();
    }
}

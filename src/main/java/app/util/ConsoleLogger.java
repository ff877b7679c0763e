/*
 * Prints log messages to standard output and reads the order and hidden values from FontStyle
 * objects. As a container factory, it supplies new concurrent sorted maps.
 */
package app.util;

import app.container.ContainerFactory;
import app.style.FontStyle;
import app.support.LogSink;

import java.util.concurrent.ConcurrentSkipListMap;
import java.util.logging.Level;

public final class ConsoleLogger implements LogSink,ContainerFactory{
    @Override
    public void log(Level level,String msg){
        // Each output line shows the level in brackets, then a space, then the message.
        System.out.println("["+level+"] "+msg);
    }

    /**
     * The value must be a FontStyle; otherwise the cast throws ClassCastException.
     */
    public int getOrder(Object value){
        return((FontStyle)value).order;
    }

    public boolean isHidden(Object value){
        return((FontStyle)value).hidden;
    }

    @Override
    public Object createContainer(){
        return new ConcurrentSkipListMap<>();
    }
}

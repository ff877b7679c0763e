/*
 * Gson object constructor that returns a new empty ArrayList each time construct is called.
 */
package app.util;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;

public class ListFactory implements ObjectConstructor<Object> {

    @Override
    public Object construct(){
        return new ArrayList<>();
    }
}

/*
 * Mutable holder for one int position, which is zero until it is assigned.
 */
package app.util;

public final class IndexHolder {
    public int position;
    public IndexHolder(){
    }
}

/*
 * Declares a no-argument callback whose get2 method returns an Object value.
 */
package app.callbacks;

import app.function.FunctionBase;

public interface ValueProvider extends FunctionBase {
	Object get2();
}

/*
 * Declares a two-argument callback whose combine method returns one Object.
 */
package app.callbacks;

import app.function.FunctionBase;

public interface Combiner extends FunctionBase {
	Object combine(Object obj, Object obj2);
}

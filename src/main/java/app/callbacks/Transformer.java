/*
 * Declares a one-argument callback mapping an Object to another Object.
 */
package app.callbacks;

import app.function.FunctionBase;

public interface Transformer extends FunctionBase {
	Object transform(Object obj);
}

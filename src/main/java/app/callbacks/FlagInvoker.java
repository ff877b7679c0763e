/*
 * Declares a callback taking one object and four Boolean flags, returning Object.
 */
package app.callbacks;

import app.function.FunctionBase;

public interface FlagInvoker extends FunctionBase {
	Object invokeWithFlags(Object param1, Boolean flag1, Boolean flag2, Boolean flag3, Boolean flag4);
}

/*
 * Declares an empty interface that adds nothing beyond FunctionBase's members.
 */
package app.callbacks;

import app.function.FunctionBase;

public interface CallbackO extends FunctionBase {
}

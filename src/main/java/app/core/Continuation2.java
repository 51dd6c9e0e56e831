/*
 * Interface with two type parameters and no methods.
 */
package app.core;

public interface Continuation2<TInput, TResult> {
}

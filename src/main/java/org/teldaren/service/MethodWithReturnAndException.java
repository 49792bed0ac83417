/*
 * A value-returning action that may throw an exception of type E.
 */
package org.teldaren.service;

@FunctionalInterface
public interface MethodWithReturnAndException<T, E extends Throwable> {
    T run() throws E;
}

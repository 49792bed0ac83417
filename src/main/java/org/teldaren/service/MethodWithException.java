/*
 * A no-result action that may throw an exception of type E.
 */
package org.teldaren.service;

@FunctionalInterface
public interface MethodWithException<E extends Throwable> {
    void run() throws E;
}

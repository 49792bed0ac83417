/*
 * Runs an action, returning its result if it has one, while letting exceptions of type E
 * propagate.
 */
package org.teldaren.service;

public interface TransactionalHelper {

    <T, E extends Throwable> T runAsTransactional(MethodWithReturnAndException<T, E> method) throws E;

    <E extends Throwable> void runAsTransactional(MethodWithException<E> method) throws E;

}

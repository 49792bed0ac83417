/*
 * Runs a supplied lambda inside a transaction that rolls back on any Exception, checked ones
 * included, not just runtime exceptions.
 */
package org.teldaren.service.impl;

import javax.transaction.Transactional;

import org.teldaren.service.MethodWithException;
import org.teldaren.service.MethodWithReturnAndException;
import org.teldaren.service.TransactionalHelper;
import org.springframework.stereotype.Component;

@Component
public class TransactionalHelperImpl implements TransactionalHelper {

    /**
     * Callers must invoke this method through the injected bean, because the annotation only
     * applies via the proxy.
     */
    @Override
    @Transactional(rollbackOn = Exception.class)
    public <E extends Throwable> void runAsTransactional(MethodWithException<E> method) throws E {
        method.run();
    }

    @Override
    @Transactional(rollbackOn = Exception.class)
    public <T, E extends Throwable> T runAsTransactional(MethodWithReturnAndException<T, E> method) throws E {
        return method.run();
    }
}

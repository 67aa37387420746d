/*
 * Stand-in for the platform's SLA logging: the method name and its duration on log4j logger "sla".
 */
package dk.dortaren.common.util;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

import org.apache.log4j.Logger;

public class SLALoggingInterceptor {
    private static final Logger logger = Logger.getLogger("sla");

    @AroundInvoke
    public Object logDuration(InvocationContext ctx) throws Exception {
        long start = System.currentTimeMillis();
        try {
            return ctx.proceed();
        } finally {
            logger.info(String.format("method=%s duration=%dms", ctx.getMethod().getName(), System.currentTimeMillis() - start));
        }
    }
}

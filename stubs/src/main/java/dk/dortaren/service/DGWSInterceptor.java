/*
 * Stand-in for the platform's DGWS security checks, which belong to the sign-in service that is
 * not rebuilt here: it lets every call proceed.
 */
package dk.dortaren.service;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;

public class DGWSInterceptor {
    @AroundInvoke
    public Object checkDGWS(InvocationContext ctx) throws Exception {
        return ctx.proceed();
    }
}

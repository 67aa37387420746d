/*
 * Wraps each call to a @WebMethod method: it logs entry and exit at debug level under the target
 * class's logger and lets other methods pass through untouched. A DGWSFault is rethrown unchanged,
 * and any other exception becomes a DGWSFault with its message and the code "unknown_error".
 */
package dk.dortaren.minlog.service;

import dk.medcom.dgws._2006._04.dgws_1_0.DGWSFault;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;
import javax.jws.WebMethod;

import org.apache.log4j.Logger;

public class MinLogDebugLoggingInterceptor {
    @AroundInvoke
    public Object handleError(InvocationContext ctx) throws Exception {
    	if( !ctx.getMethod().isAnnotationPresent(WebMethod.class) )
    		return ctx.proceed();
    	
    	
    	Logger myLogger = Logger.getLogger( ctx.getTarget().getClass() );

    	try {
    		myLogger.debug( "Entering: " + ctx.getMethod().getName() );
    		Object result = ctx.proceed();
    		myLogger.debug( "Exiting: " + ctx.getMethod().getName() );
    		return result;
    	} catch(DGWSFault e) {
    		myLogger.debug(e);
            throw e;
        } catch (Exception e) {
        	myLogger.debug(e);
            throw new DGWSFault( e.getMessage(), "unknown_error" );
        }
    }		
}

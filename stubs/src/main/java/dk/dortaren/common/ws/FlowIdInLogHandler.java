/*
 * Stand-in for the platform's flow id logging: the incoming Header's flow id is in log4j's MDC
 * (key "flowID") for the duration of the call.
 */
package dk.dortaren.common.ws;

import dk.medcom.dgws._2006._04.dgws_1_0.Header;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;
import javax.xml.ws.Holder;

import org.apache.log4j.MDC;

public class FlowIdInLogHandler {
    private static final String FLOW_ID = "flowID";

    @AroundInvoke
    public Object putFlowIdInLog(InvocationContext ctx) throws Exception {
        for (Object parameter : ctx.getParameters()) {
            if (parameter instanceof Holder && ((Holder<?>) parameter).value instanceof Header) {
                String flowId = ((Header) ((Holder<?>) parameter).value).getFlowID();
                if (flowId != null) {
                    MDC.put(FLOW_ID, flowId);
                }
            }
        }
        try {
            return ctx.proceed();
        } finally {
            MDC.remove(FLOW_ID);
        }
    }
}

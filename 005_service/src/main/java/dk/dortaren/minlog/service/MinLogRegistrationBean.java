/*
 * Exposes a SOAP web service that takes MinLog entries one at a time or in bulk. Each entry is
 * mapped with LogDataEntryMapper, then validated and formatted, and a failure becomes a DGWSFault.
 * Each valid entry produces an audit record, and its formatted line goes to the "minlog" logger. A
 * bulk request is capped at a configured size. Its entries are all validated before any are
 * written, and validation stops at the first invalid one. Only entries before that one are logged,
 * in spans of 100, and the response reports where the failure occurred.
 */
package dk.dortaren.minlog.service;

import dk.medcom.dgws._2006._04.dgws_1_0.DGWSFault;
import dk.medcom.dgws._2006._04.dgws_1_0.Header;
import dk.dortaren.common.util.SLALoggingInterceptor;
import dk.dortaren.common.ws.FlowIdInLogHandler;
import dk.dortaren.minlog.common.InvalidMinLogEntryException;
import dk.dortaren.minlog.common.MinLogEntry;
import dk.dortaren.minlog.common.MinLogEntryFormatter;
import dk.dortaren.minlog.common.MinLogEntryFormattingException;
import dk.dortaren.minlog.common.MinLogIdGenerationException;
import dk.dortaren.service.ApplicationConfig;
import dk.dortaren.service.Audit;
import dk.dortaren.service.DGWSInterceptor;
import dk.dortaren.service.DGWSProvider;

import java.util.ArrayList;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.interceptor.Interceptors;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.Holder;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.soap.Addressing;

import org.apache.log4j.Logger;
import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

@WebService(name = "service", targetNamespace = "urn:dk:nsi:minlog:registration:service:1")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@ServiceMode(value = Service.Mode.MESSAGE)
@Interceptors(value = {SLALoggingInterceptor.class, FlowIdInLogHandler.class, MinLogDebugLoggingInterceptor.class,
        DGWSInterceptor.class})
@Addressing(enabled = true, required = true)
@Stateless
public class MinLogRegistrationBean implements MinLogRegistration {

    private static Logger logger = Logger.getLogger(MinLogRegistrationBean.class);

    private static final String FAULTCODE_UNKNOWN_ERROR = "unknown_error";
    private static final String FAULTCODE_MAX_ENTRIES_EXCEEDED = "max_number_entries_exceeded";

    private static final String MAX_NUMBER_ENTRIES_PROPERTY = "logdataaddbulk.maxbulksize";
    private static final int DEFAULT_MAX_NUMBER_ENTRIES = 1000;
    private static final int SPAN_SIZE = 100;
    // Upper limit on entries in one LogDataAddBulk request; at class load it is replaced by the
    // configured value, but only if that value parses as an int.
    private static int max_number_entries = DEFAULT_MAX_NUMBER_ENTRIES;

    static {
        ApplicationConfig.init("MinLogRegistration");
        getDefinedMaxNumberOfEntries();
    }

    private static void getDefinedMaxNumberOfEntries() {
        String maxNumberEntriesString = ApplicationConfig.INSTANCE.getProperty(MAX_NUMBER_ENTRIES_PROPERTY);

        // propertyRead stays false both when the property is absent and when it fails to parse. In
        // either case the fallback warning is logged and the default of 1000 stays in place; a bad
        // value also logs the parse warning first.
        boolean propertyRead = false;
        if (maxNumberEntriesString!=null) {
            try {
                max_number_entries = Integer.parseInt(maxNumberEntriesString);
                propertyRead = true;
            } catch (Exception ex) {
                logger.warn("Could not read property for maximum number of entries to allow in bulk add of log entries.",ex);
            }
        }

        if (!propertyRead) {
            logger.warn(String.format("Could not read property. Using default maximum number of entries to allow in bulk add of log entries: %d", max_number_entries));
        }

    }



    private Logger minlogLogger = Logger.getLogger("minlog");


    @TransactionAttribute(value = TransactionAttributeType.SUPPORTS)
    @WebMethod(operationName = "LogDataAdd")
    public void logDataAdd(
            @WebParam(name = "LogDataAddRequest") LogDataEntry logData,
            @WebParam(name = "Header", targetNamespace = "http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd", mode = WebParam.Mode.INOUT, header = true) Holder<Header> medcomHeader,
            @WebParam(name = "Security", targetNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", header = true) Security security)
            throws DGWSFault {
        // The entry is validated and formatted before anything is written, so an invalid entry
        // throws a DGWSFault and leaves neither an audit record nor a log line.
        MinlogEntryHolder minlogEntryHolder = validateLogData(logData);

        logMinlogEntryHolder("LogDataAdd", minlogEntryHolder, DGWSProvider.getInvokerId(security));
        DGWSProvider.setMedcomHeaderToOutgoing(medcomHeader);
    }




    @TransactionAttribute(value = TransactionAttributeType.SUPPORTS)
    @WebMethod(operationName = "LogDataAddBulk")
    public LogDataAddBulkResponse logDataAddBulk(@WebParam(name = "LogDataAddBulkRequest") LogDataEntry[] logDataList,
                                                 @WebParam(name = "Header", targetNamespace = "http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd", mode = WebParam.Mode.INOUT, header = true) Holder<Header> medcomHeader,
                                                 @WebParam(name = "Security", targetNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", header = true) Security security)
            throws DGWSFault{
        // The size check comes before any validation, so an oversized request is rejected whole;
        // with the default of 1000, a list of 1001 entries logs nothing.
        if (logDataList.length>max_number_entries) {
            String msg = String.format("%s: received %d but limit is %d", MinLogRegistrationBean.FAULTCODE_MAX_ENTRIES_EXCEEDED, logDataList.length, max_number_entries);
            logger.warn(msg);
            throw new DGWSFault(msg, MinLogRegistrationBean.FAULTCODE_MAX_ENTRIES_EXCEEDED);
        }

        // The response starts out as a full success, and only validateLogDataList changes it, when
        // an entry fails.
        LogDataAddBulkResponse response = createSuccessfulResponse(logDataList.length);
        List<MinlogEntryHolder> minlogEntryList = validateLogDataList(logDataList, response);

        // Only entries that passed validation are logged, which are those before the first failing
        // one.
        logMinlogEntryHolderSubList("LogDataAddBulk", minlogEntryList, DGWSProvider.getInvokerId(security));

        DGWSProvider.setMedcomHeaderToOutgoing(medcomHeader);

        return response;
    }


    private void logMinlogEntryHolderSubList(String methodName, List<MinlogEntryHolder> entries, String invokerId) {
        int fromIndex, toIndex;
        // The loop runs size/100 + 1 times, and the break ends the extra round when size is a
        // multiple of 100. For example, 250 entries give the spans 0-100, 100-200 and 200-250,
        // while with 200 entries the third round breaks at once; an empty list logs nothing.
        for (int i=0; i<entries.size()/SPAN_SIZE + 1; i++) {
            fromIndex = i*SPAN_SIZE;
            if (fromIndex>=entries.size()) {
                break;
            }
            toIndex = (i+1)*SPAN_SIZE;
            toIndex = (toIndex>entries.size() ? entries.size() : toIndex);

            List<MinlogEntryHolder>  entryList = entries.subList(fromIndex, toIndex);

            this.logMinlogEntryHolderList(methodName, entryList, invokerId);
        }
    }


    private void logMinlogEntryHolderList(String methodName, List<MinlogEntryHolder> logEntries, String invokerId) {
        for (MinlogEntryHolder minlogEntryHolder : logEntries) {
            logMinlogEntryHolder(methodName, minlogEntryHolder, invokerId);
        }

    }

    private void logMinlogEntryHolder(String methodName, MinlogEntryHolder entry, String invokerId) {
        // The audit record carries the operation name, the person and user identifiers and the
        // invoker, and is written before the preformatted line.
        Audit.log(methodName, entry.getMinlogEntry().getPersonCivilRegistrationIdentifier(), invokerId, entry.getMinlogEntry().getUserIdentifier());
        this.minlogLogger.info(entry.getFormattedEntry());
    }

    private List<MinlogEntryHolder> validateLogDataList(LogDataEntry[] logDataList, LogDataAddBulkResponse response) {
        List<MinlogEntryHolder> minlogEntries = new ArrayList<MinlogEntryHolder>(logDataList.length);
        int i = 0;
        // i only advances on success, and the first failure ends the loop, so the list holds
        // exactly the entries before it. For example, if index 2 of 5 fails, entries 0 and 1 are
        // returned and entries 3 and 4 are never validated.
        while(i < logDataList.length) {
            try {
                MinlogEntryHolder minlogEntryHolder = this.validateLogData(logDataList[i]);
                minlogEntries.add( minlogEntryHolder );
                ++i;
            }
            catch(DGWSFault e) {
                // Failed, set response and terminate
                setResponseFailed(response, i, e.getFaultCode());
                break;
            }
        }
        return minlogEntries;
    }



    // A validation or formatting error keeps its own fault code, while an id generation failure is
    // reported as unknown_error.
    private MinlogEntryHolder validateLogData(LogDataEntry logdata) throws DGWSFault {
        MinLogEntry entry;
        try {
            entry = LogDataEntryMapper.map( logdata );
            entry.validate();
            return new MinlogEntryHolder(entry, new MinLogEntryFormatter().format( entry ));
            
        } catch (InvalidMinLogEntryException e) {
            logger.warn("Missing mandatory parameter in MinLogRegistration", e);
            throw new DGWSFault(e.getMessage(), e.getFaultCode());
        } catch (MinLogEntryFormattingException e) {
        	logger.warn("Parameter in MinLogRegistration is too long", e);
            throw new DGWSFault(e.getMessage(), e.getFaultCode());
        } catch (MinLogIdGenerationException e) {
        	throw new DGWSFault( e.getMessage(), FAULTCODE_UNKNOWN_ERROR );
		}
    }


    private LogDataAddBulkResponse createSuccessfulResponse(int numberAdded) {
        LogDataAddBulkResponse response = new LogDataAddBulkResponse();
        // A failedAt of -1 marks that no entry failed.
        response.setFailedAt(-1);
        response.setNumberAdded(numberAdded);
        response.setSuccess(true);
        response.setFaultCode(null);
        return response;
    }


    // Entries are taken in order and validation stops at the first failure, so the failing index
    // equals the number added; a failure at index 3 reports failedAt 3 and numberAdded 3. A
    // negative index reports no position and zero added.
    private void setResponseFailed(LogDataAddBulkResponse response, int index, String faultCode) {
        if (index<0) {
            response.setFailedAt(-1);
            response.setNumberAdded(0);
        } else {
            response.setFailedAt(index);
            response.setNumberAdded(index);
        }

        response.setSuccess(false);
        response.setFaultCode(faultCode);
    }


    // Keeps each validated entry together with its formatted text, so that every entry in a
    // request is formatted before logging starts and the audit call can still read identifiers
    // from the entry.
    private class MinlogEntryHolder {
        private MinLogEntry minlogEntry;
        private String formattedEntry;

        public MinlogEntryHolder(MinLogEntry minlogEntry, String formattedEntry) {
            this.minlogEntry = minlogEntry;
            this.formattedEntry = formattedEntry;
        }


        public MinLogEntry getMinlogEntry() {
            return minlogEntry;
        }

        public String getFormattedEntry() {
            return formattedEntry;
        }
    }
}

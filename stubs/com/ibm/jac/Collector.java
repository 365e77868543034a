/*
 * Stand-in for the host's collector API (com.ibm.jac), written from what linux.any.SysctlConfV2
 * calls; the host hands in the real one.
 */
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * What belongs to any collector: the parameter values that the host hands in, and the messages
 * and trace that the collector writes to the logger named after its class.
 */
public abstract class Collector {
    private final Hashtable parameterValues = new Hashtable();
    private final Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Called by the host to hand in one more value of the named parameter.
     */
    public void addParameterValue(String name, String value) {
        Vector values = (Vector)parameterValues.get(name);
        if (values == null) {
            values = new Vector();
            parameterValues.put(name, values);
        }
        values.addElement(value);
    }

    /**
     * Returns a copy of the values handed in under the name, empty when none were, so the
     * collector may change it.
     */
    public Vector getParameterValues(String name) {
        Vector values = (Vector)parameterValues.get(name);
        return values == null ? new Vector() : new Vector(values);
    }

    /**
     * Logs a warning: the id and the default text with its arguments filled in. The catalog is
     * not read here.
     */
    public void logMessage(String id, String catalog, String defaultText, Object[] args) {
        logger.warning(id + ": " + MessageFormat.format(defaultText, args));
    }

    /**
     * Returns the error as a Message for the host, with the same text that logMessage would log.
     */
    public Message errorMessage(String id, String catalog, String defaultText, Object[] args) {
        return new Message(id, MessageFormat.format(defaultText, args));
    }

    public void entry(Object caller, String method) {
        logger.entering(caller.getClass().getName(), method);
    }

    public void exit(Object caller, String method) {
        logger.exiting(caller.getClass().getName(), method);
    }

    public void stackTrace(Throwable e, Object caller, String method) {
        logger.throwing(caller.getClass().getName(), method, e);
    }
}

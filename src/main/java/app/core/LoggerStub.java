/*
 * Holds no state; its constructor only asks SLF4J for this class's logger.
 */
package app.core;

import java.util.HashMap;

import org.slf4j.LoggerFactory;

public class LoggerStub {

    public LoggerStub() {
        LoggerFactory.getLogger(LoggerStub.class);
        new HashMap<>();
    }
}

/*
 * Checks that AppException's no-argument constructor gives its default message without logging,
 * while the message constructor logs that message once at SEVERE. A capturing handler is attached
 * to the logger named after the class for the test's duration and removed in finally, so no other
 * test sees it.
 */
package edu.ub.prog2.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class AppExceptionTest {

    @Test
    public void onlyTheMessageConstructorLogsAtSevere() {
        final List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                records.add(record);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger logger = Logger.getLogger(AppException.class.getName());
        logger.addHandler(handler);
        try {
            assertEquals("AppUB Exception", new AppException().getMessage());
            // Zero records here shows the default constructor logs nothing, so the next check can
            // expect exactly one record.
            assertEquals(0, records.size());
            assertEquals("Fitxer no trobat", new AppException("Fitxer no trobat").getMessage());
            assertEquals(1, records.size());
            assertEquals(Level.SEVERE, records.get(0).getLevel());
            assertEquals("Fitxer no trobat", records.get(0).getMessage());
        } finally {
            logger.removeHandler(handler);
        }
    }
}

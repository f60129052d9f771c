package edu.ub.prog2.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Excepcions llençades per tota l'aplicació
 */
@SuppressWarnings("serial")
public class AppException extends Exception {
    public AppException() {
        super("AppUB Exception");
    }

    /**
     * Only this constructor logs the message at SEVERE level; the no-argument one creates the
     * exception without logging anything.
     */
    public AppException(String msg) {
        super(msg);
        Logger.getLogger(AppException.class.getName()).log(Level.SEVERE, msg);
    } // Es guarda el logs
}

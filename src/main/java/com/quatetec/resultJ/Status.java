/*
 * Holds one log message with a severity code and the moment it was made, and prints it as a clock
 * time followed by the message.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One entry of the log: a message with its type (INFO 0, WARNING 1, ERROR 2) and time.
 */
public class Status implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int INFO = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;
    private final String message;
    private final int type;
    private final long time;

    public Status(String message, int type) {
        // A null message is stored as an empty string, so toString never prints "null".
        this.message = message != null ? message : "";
        this.type = type;
        // The time is taken here, so toString shows when the entry was created, not when it is
        // displayed.
        this.time = System.currentTimeMillis();
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(time)) + "  " + message;
    }
}

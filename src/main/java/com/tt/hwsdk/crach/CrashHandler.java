package com.tt.hwsdk.crach;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of an uncaught exception for ErrorLogTool, which sends it on the next
 * start, then hands the exception to the handler that was the default before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler() {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installing again must not chain one CrashHandler behind another, or a crash would be
        // kept twice.
        if (previous instanceof CrashHandler) {
            previous = ((CrashHandler) previous).previousHandler;
        }
        previousHandler = previous;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            printWriter.println("thread: " + t.getName());
            e.printStackTrace(printWriter);
            printWriter.flush();
            ErrorLogTool.keepError(writer.toString());
        } catch (Throwable ignored) {
            // Keeping the crash must never hide it from the previous handler.
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        } else {
            e.printStackTrace();
        }
    }
}

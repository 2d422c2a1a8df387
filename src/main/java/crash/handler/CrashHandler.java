/*
 * Takes every uncaught exception and runs the same steps on it: build a report, write a log entry,
 * process the report as a Java-type crash, and save the processed report's JSON to storage.
 */
package crash.handler;

import android.content.Context;

import logging.Logs;

import model.ExceptionType;

import processor.CrashProcessor;

import report.CrashReport;

import storage.CrashStorage;

public class CrashHandler implements UncaughtExceptionListener {
    public Context context;
    public  CrashHandler(Context context) {
        this.context = context;
    }
    @Override
    public boolean canHandle(Throwable throwable) {
        // Accepting everything means this handler never declines an exception.
        return true;
    }
    @Override
    public void onUncaughtException(long eventTime,Thread mainThread, Throwable throwable) {
        CrashReport report =CrashReport.create(eventTime, context, mainThread, throwable);
        // perform all common crash work here
        Logs.write(context, ExceptionType.JAVA.getName(), Thread.currentThread().getName());
        CrashProcessor processor=  CrashProcessor.getInstance();
        CrashReport processedCrash = processor.process(ExceptionType.JAVA,report);
        CrashStorage.getInstance().save(processedCrash.getJson());
    }
}

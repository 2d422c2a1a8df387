package crash.handler;

/**
 * canHandle tells whether a listener takes a given exception; onUncaughtException handles it.
 */
public interface UncaughtExceptionListener {
    /**
     * @param throwable the exception that was caught.
     * @return true if this listener can handle this exception.
     */
    boolean canHandle(Throwable throwable);

    /**
     * Handles an uncaught exception.
     *
     * @param eventTime  time of the event.
     * @param mainThread the thread the exception was on.
     * @param throwable  the exception that was caught.
     */
    void onUncaughtException(long eventTime, Thread mainThread, Throwable throwable);

}

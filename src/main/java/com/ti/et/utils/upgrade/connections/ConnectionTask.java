package com.ti.et.utils.upgrade.connections;

/**
 * This interface is intended to allow every Connection Mechanism to have an implementation of the
 * required methods to handle run/cancel functionality. The nature of the implementations may be
 * different between connection mechanisms
 */
public interface ConnectionTask {

    /**
     * Progress runs from 0 to MAX_PROGESS. WebConnection uses MAX_PROGESS + 1 (101) to mark a
     * finished task, and it counts every value up to and including 100 as in progress.
     */
    public static final int MAX_PROGESS = 100;

    /**
     * Starts the task
     */
    public void run();

    /**
     * Cancels the task
     */
    public void cancel();

    /**
     * Verify if the task has been canceled
     * 
     * @return boolean
     */
    public boolean hasBeenCancelled();

    /**
     * Verify if the task is in progress
     * 
     * @return boolean
     */
    public boolean isInProgress();

    /**
     * Verify if an error ocurred
     * 
     * @return boolean
     */
    public boolean errorOcurred();

    /**
     * Get the last caught exception (if any) while the task was running
     * 
     * @return Exception
     */
    public Exception getException();

    /**
     * @return the progress
     */
    public int getProgress();

    /**
     * @param progress the progress to set
     */
    public void setProgress(int progress);

    /**
     * @param connectionProgressListener the listener notified on progress changes
     */
    public void addConnectionProgressListener(ConnectionProgressListener connectionProgressListener);
}

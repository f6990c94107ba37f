package com.ti.et.utils.upgrade.connections;

/**
 * Listens to the progress of a connection task.
 */
public interface ConnectionProgressListener {

    /**
     * Called when the progress of the task changes.
     * 
     * @param progress the new progress, from 0 to {@link ConnectionTask#MAX_PROGESS}, and above it once the task is
     *            finished
     */
    void progressChanged(int progress);
}

/*
 * Downloads a software file from the download service URL in the software's upgrade server info
 * into a temp file, then copies it to the requested upgrade file and, if writable, to a second
 * folder taken from preferences. Within the base connection thread, open runs as inherited,
 * sendRequest does nothing and readResponse does all the work, reporting progress against the
 * expected file size.
 */
package com.ti.et.utils.upgrade.connections;

import com.ti.et.utils.upgrade.responses.WebResponse;
import com.ti.et.utils.upgrade.software.TIDeviceOS;
import com.ti.et.utils.upgrade.software.TISoftware;
import com.ti.et.utils.upgrade.util.PlatformManagement;
import com.ti.et.utils.upgrade.util.PreferencesManager;
import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.logging.Level;

/**
 * Connection that downloads a full software file from the web server
 */
public class SoftwareDownloadConnection extends WebConnection {
    /**
     * Starts true only for TIDeviceOS software, and is forced true whenever the temp file differs
     * from the target.
     */
    private boolean deleteOnExit;
    private long size;
    private File upgradeFile;
    private File tmpFile;

    private static final int DOWNLOAD_RATE = 10000;

    protected SoftwareDownloadConnection(TISoftware software, File upgradeFile) {
        super(software.getUpgradeServerInfo().getDownloadInfo().getDownloadServiceUrl());
        this.size = software.getUpgradeServerInfo().getDownloadInfo().getFileSize();
        this.upgradeFile = upgradeFile;
        // The download lands first in the platform temp directory under the target's name; if the
        // target is that exact path, the copy step is skipped.
        this.tmpFile = new File(PlatformManagement.getTmpDir(), upgradeFile.getName());
        this.deleteOnExit = (software instanceof TIDeviceOS);
    }

    @Override
    protected String getRequest() {
        // Not reached, since this class overrides both sendRequest and readResponse, the base
        // methods that call these.
        return null;
    }

    @Override
    protected WebResponse getResponse() {
        return null;
    }

    /*
     * @see com.ti.et.utils.upgrade.connections.WebConnection#sendRequest()
     */
    protected void sendRequest() throws Exception {}

    /**
     * Checks write access by creating and deleting a temporary file in the folder
     * 
     * @param folder the folder to check
     * @return true if a file could be created in the folder
     */
    private boolean canWriteOnFolder(File folder) {
        boolean canWrite = false;
        if (null != folder && folder.isDirectory()) {
            File tempFile;
            try {
                // Write access is proved by actually creating a file; a null or non-directory
                // folder, or an IOException, yields false.
                tempFile = File.createTempFile("tmp", null, folder);
                canWrite = tempFile.exists();
                tempFile.delete();
            } catch (IOException e) {
                // nothing to do this folder contain no write access
                canWrite = false;
            }
        }
        return canWrite;
    }

    /*
     * @see com.ti.et.utils.upgrade.connections.WebConnection#readResponse()
     */
    protected void readResponse() throws Exception {
        File parent = upgradeFile.getParentFile();
        // Checked before any bytes are read; the IOException propagates to the base connection
        // thread, which records the error and still calls done.
        if (null == parent || !canWriteOnFolder(parent)) {
            throw new IOException();
        }

        /*
         * read the response to the tmp directory
         */
        InputStream from = connection.getInputStream();
        byte buf[] = new byte[DOWNLOAD_RATE];

        int len = 0;
        long readed = 0;
        FileOutputStream to = new FileOutputStream(tmpFile);

        try {
            // The loop ends when read returns -1 or when cancel sets the volatile flag from
            // another thread. Progress is the share of the expected size read so far: with size
            // 20000, after one full 10000-byte read it becomes 10000*100/20000 = 50.
            while (!hasBeenCancelled && len >= 0) {
                len = from.read(buf, 0, DOWNLOAD_RATE);
                if (-1 != len) {
                    to.write(buf, 0, len);
                    readed += len;
                    // To update a progress, that is a holder for the total
                    setProgress((int) (readed * 100 / size));
                }
            }

            LOG.log(Level.INFO, "Downloading complete, closing streams...");
        } finally {
            from.close();
            to.close();
        }

        if (!tmpFile.equals(upgradeFile)) {
            // A cancelled download leaves a partial temp file, so nothing is copied, but the temp
            // file is still marked for deletion below.
            if (!hasBeenCancelled) {

                String folderPath = PreferencesManager.getInstance().getProperty("nspireFolderPath");
                String TI_DIR = ResourceManagement.getString("upgrade.default.folder");

                File connectivityDownloadFile = new File(folderPath + File.separator + TI_DIR
                        + File.separator + upgradeFile.getName());

                copyFile(tmpFile, upgradeFile);

                // The second copy goes under the nspireFolderPath preference plus the configured
                // default folder name, and is skipped when that parent is not an existing writable
                // directory.
                if (canWriteOnFolder(connectivityDownloadFile.getParentFile())) {
                    copyFile(tmpFile, connectivityDownloadFile);
                }

                LOG.log(Level.INFO, " TmpDir: " + PlatformManagement.getTmpDir());
                LOG.log(Level.INFO,"Copying " + tmpFile.getName() + " from " + tmpFile.getParent()
                        + " to " + upgradeFile.getParent());
            }
            deleteOnExit = true;
        }
        LOG.log(Level.INFO, ((deleteOnExit) ? "" : "Not ") + "marking tmp "
                + tmpFile.getName() + " to be deleted on exit");
        if (deleteOnExit) {
            tmpFile.deleteOnExit();
        }
    }

    /**
     * Used to copy the file to the appropiate folder
     * 
     * @param src
     * @param dst
     * @throws IOException
     */
    private void copyFile(File src, File dst) throws IOException {
        // A missing source is silently ignored; an existing destination is overwritten from its
        // start because FileOutputStream truncates it.
        if (!src.exists()) {
            return;
        }
        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();

            if (null != outChannel && null != inChannel) {

                outChannel.transferFrom(inChannel, 0, inChannel.size());

            }
        } finally {
            if (null != inChannel) {
                inChannel.close();
            }
            if (null != outChannel) {
                outChannel.close();
            }
        }
    }

}

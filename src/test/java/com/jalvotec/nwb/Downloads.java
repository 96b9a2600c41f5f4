package com.jalvotec.nwb;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

/**
 * Test support: FileDownloader's download service. The app runs it in its own process
 * (assets/filedownloader.properties); a device starts it when the first download asks for it.
 */
public final class Downloads {

    private Downloads() {
    }

    /**
     * Starts the download service, so that FileDownloader fetches the files the screens ask for. Its progress
     * reaches the screens at once rather than in 10 ms batches, which the tests' paused clock would hold back.
     */
    public static void connect() {
        FileDownloader.disableAvoidDropFrame();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
    }
}

package com.jalvotec.nwb;

import androidx.core.content.FileProvider;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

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
     * FileProvider keeps the folders it resolved for the whole process, but each test has folders of its own: they
     * are forgotten here, before the screens open what they downloaded.
     */
    public static void connect() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        FileDownloader.disableAvoidDropFrame();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
    }
}

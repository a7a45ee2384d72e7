package com.ralsadex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManager2Test {
    private static final byte[] FILE = new byte[64 * 1024];

    private HttpServer server;
    private final List<String> ranges = new ArrayList<String>();
    /** bytes after which the next reply breaks off (-1: none), and the pause between 4 KB chunks */
    private volatile int breakAt = -1;
    private volatile int chunkDelayMs = 0;
    private Application app;
    private DownloadManager2 manager;
    private ServiceController<TDownloadService> service;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < FILE.length; i++) {
            FILE[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/theme.zip", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, FILE.length - from);
            OutputStream out = exchange.getResponseBody();
            try {
                for (int i = from; i < FILE.length; i += 4096) {
                    if (breakAt >= 0 && i >= breakAt) {
                        breakAt = -1;
                        throw new java.io.IOException("broken off");
                    }
                    out.write(FILE, i, Math.min(4096, FILE.length - i));
                    out.flush();
                    Thread.sleep(chunkDelayMs);
                }
                out.close();
            } catch (Exception e) {
                exchange.close();
            }
        });
        server.start();
        // the phone's storage: 2 GB free
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        app = RuntimeEnvironment.getApplication();
        manager = new DownloadManager2(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private long enqueue(File target) {
        Uri uri = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/theme.zip");
        long id = manager.enqueue(new DownloadManager2.Request2(uri).setDestinationFilepath(target.getPath()));
        startService();
        return id;
    }

    /** What startDownloadService does on a phone: the one service instance, created once, gets the start. */
    private void startService() {
        DownloadManager2.startDownloadService(app);
        if (service == null) {
            service = Robolectric.buildService(TDownloadService.class).create();
        }
        service.startCommand(0, 1);
    }

    private DownloadManager2.DownloadEntry waitFor(long id, int status) throws Exception {
        return waitFor(id, status, 0);
    }

    /** Waits (10 s at most) for the row to reach the status with at least the bytes. */
    private DownloadManager2.DownloadEntry waitFor(long id, int status, long bytes) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadManager2.DownloadEntry entry = manager.queryDownloads(id)[0];
            if (entry.status == status && entry.currentBytes >= bytes) {
                return entry;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("status " + status + " not reached: " + manager.queryDownloads(id)[0]);
    }

    @Test
    public void enqueuedDownloadIsWrittenToItsFileWithItsSize() throws Exception {
        File target = new File(app.getFilesDir(), "t/theme.zip");
        long id = enqueue(target);

        DownloadManager2.DownloadEntry entry = waitFor(id, DownloadManager2.STATUS_SUCCESSFUL);

        assertEquals(200, entry.reason);
        assertEquals(FILE.length, entry.totalBytes);
        assertEquals(FILE.length, entry.currentBytes);
        assertArrayEquals(FILE, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void pausedDownloadResumesFromWhereItStopped() throws Exception {
        chunkDelayMs = 100;
        File target = new File(app.getFilesDir(), "theme.zip");
        long id = enqueue(target);
        waitFor(id, DownloadManager2.STATUS_PAUSED, 1);

        assertEquals(1, manager.pause(id));
        DownloadManager2.DownloadEntry paused = waitFor(id, DownloadManager2.STATUS_SUCCESSFUL);
        assertEquals(DownloadManager2.REASON_TOO_MANY_REDIRECTS, paused.reason);
        Thread.sleep(400);
        long stoppedAt = manager.queryDownloads(id)[0].currentBytes;
        assertTrue(stoppedAt > 0 && stoppedAt < FILE.length);
        assertEquals(stoppedAt, target.length());

        chunkDelayMs = 0;
        assertEquals(1, manager.resume(id));
        startService();
        DownloadManager2.DownloadEntry done = waitFor(id, DownloadManager2.STATUS_SUCCESSFUL, FILE.length);
        assertEquals(200, done.reason);
        assertEquals("bytes=" + stoppedAt + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(FILE, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void brokenOffDownloadFailsAndRestartFinishesIt() throws Exception {
        breakAt = 32 * 1024;
        File target = new File(app.getFilesDir(), "theme.zip");
        long id = enqueue(target);

        DownloadManager2.DownloadEntry failed = waitFor(id, DownloadManager2.STATUS_FAILED);
        assertEquals(1, manager.restart(id));
        startService();

        assertTrue(failed.currentBytes > 0);
        waitFor(id, DownloadManager2.STATUS_SUCCESSFUL, FILE.length);
        assertEquals("bytes=" + failed.currentBytes + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(FILE, Files.readAllBytes(target.toPath()));

        manager.remove(id);
        assertEquals(DownloadManager2.STATUS_CANCELED, manager.queryDownloads(id)[0].status);
    }
}

package com.ralsadex.tw.tw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.ralsadex.download.DownloadManager2;
import com.ralsadex.download.TDownloadService;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TWDownloadHelpTest {

    @Test
    public void finishedFileWithAnotherMd5FailsAndIsNotATheme() throws Exception {
        final byte[] body = new byte[1024];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/t.theme", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        TWEnvHelp.initEnv(app);
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        File target = new File(app.getFilesDir(), "t.theme");
        final DownloadManager2.Request2 request = new DownloadManager2.Request2(
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/t.theme"))
                .setDestinationFilepath(target.getPath());
        TWDownloadHelp help = new TWDownloadHelp(app);
        while (!help.isInitFinish()) {
            Thread.sleep(10);
        }

        help.addTask("com.example.theme", new TWDownloadHelp.TaskCallback() {
            @Override
            public DownloadManager2.Request2 getRequest() {
                return request;
            }

            @Override
            public String getMd5() {
                return "0123456789abcdef0123456789abcdef";
            }

            @Override
            public String getTaskKey() {
                return "1_theme";
            }

            @Override
            public void onTaskFinished() {
            }
        }, 0);
        TWDownloadHelp.DownloadData data = null;
        // one instance of the service, as on a phone: another would download the same row again
        ServiceController<TDownloadService> service = null;
        for (int i = 0; i < 500 && (data == null || data.status != TWDownloadHelp.STATUS_FAILED); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(app).getNextStartedService() != null) {
                if (service == null) {
                    service = Robolectric.buildService(TDownloadService.class).create();
                }
                service.startCommand(0, 1);
            }
            data = help.getDownloadData("com.example.theme");
            Thread.sleep(10);
        }
        server.stop(0);

        assertEquals(TWDownloadHelp.STATUS_FAILED, data.status);
        assertEquals(TWDownloadHelp.REASON_MD5_MISMATCH, data.reason);
        assertFalse(target.exists());
        assertNull(LocalTDBHelp.getThemeDetailsInfo("com.example.theme"));
    }
}

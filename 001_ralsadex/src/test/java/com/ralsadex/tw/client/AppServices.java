package com.ralsadex.tw.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The services the app starts in a store screen's test, run one instance each, as a phone does. */
class AppServices {
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Lets time pass, running the services the app starts meanwhile. */
    @SuppressWarnings("unchecked")
    void idle(Application app, long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                String name = started.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create());
                }
                services.get(name).startCommand(0, 1);
            }
            Thread.sleep(20);
        }
    }
}

package com.norrivik.bandanegativaaa;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.service.DBController;
import com.norrivik.bandanegativaaa.service.MainServiceHelper;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import docserver.DocumentServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part around the app, as Android would: starts the launcher activity from the
 * manifest, runs the services and activities that the app starts, and runs the main looper. As a
 * test rule, it starts each test as a new process, with the document stand-in serving an empty
 * folder.
 */
public final class Host extends ExternalResource {

    public final TemporaryFolder docs = new TemporaryFolder();

    public HttpServer server;

    @Override
    protected void before() throws Throwable {
        newProcess();
        docs.create();
        server = DocumentServer.start(docs.getRoot().toPath(), 0);
        System.setProperty("docs.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    protected void after() {
        server.stop(0);
        docs.delete();
        System.clearProperty("remote.config.url");
    }

    /**
     * Copies the sample documents of stubs/docs into the served folder.
     */
    public void sample() throws IOException {
        for (File file : new File("stubs/docs").listFiles()) {
            Files.copy(file.toPath(), docs.getRoot().toPath().resolve(file.getName()));
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app's singletons live as long as its process; each test is a new process.
     */
    private static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{DBController.class, MainServiceHelper.class, FirebaseRemoteConfig.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(Picasso.class, "singleton", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the manifest's launcher activity; the services it starts are left to runServices.
     */
    public static MainActivity launch() throws Exception {
        return (MainActivity) open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Sale sale(String type, String cardType, String destination, long endDate, boolean hasCounter) {
        Sale sale = new Sale();
        sale.setType(type);
        sale.setCardType(cardType);
        sale.setOrigin("Buenos Aires");
        sale.setDestination(destination);
        sale.setPrice("120");
        sale.setCurrency("USD");
        sale.setLink("http://developer.example/" + destination);
        sale.setEndDate(new java.util.Date(endDate));
        sale.setHasCounter(hasCounter);
        sale.setActive(true);
        sale.setFileId(type);
        return sale;
    }

    /**
     * Creates, starts and resumes the activity that the intent names.
     */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs every service that the app has started, then delivers what they sent.
     */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<IntentService>) type, intent).create().handleIntent().destroy();
            } else {
                Robolectric.buildService((Class<android.app.Service>) type, intent).create().startCommand(0, 1).destroy();
            }
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock too, until the condition holds, while the app's own threads
     * work.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}

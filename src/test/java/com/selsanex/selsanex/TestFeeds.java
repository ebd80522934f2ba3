package com.selsanex.selsanex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the feed server of stubs/feed-server once per test run and sends the app's requests for
 * feeds.example to it through the JVM's proxy settings; waits for the app's network work.
 */
public final class TestFeeds {

    private TestFeeds() {
    }

    public static synchronized void start() throws Exception {
        String port = System.getProperty("feed.port", "18631");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        if (listening(port)) {
            return;
        }
        final Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
                + File.separator + "java", "stubs/feed-server/FeedServer.java", port)
                .redirectErrorStream(true).redirectOutput(new File("target/feed-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !listening(port); i++) {
            Thread.sleep(100);
        }
        assertTrue("feed server did not start", listening(port));
    }

    private static boolean listening(String port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", Integer.parseInt(port)), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds, while Volley's and Glide's threads fetch. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Taps the action of the snackbar shown once it is there. */
    public static void clickSnackbarAction(final Activity activity, final String action) throws Exception {
        waitFor(() -> {
            TextView button = activity.findViewById(android.support.design.R.id.snackbar_action);
            return button != null && button.isShown() && button.getText().toString().equals(action);
        });
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
    }

    /** The text last copied to the clipboard. */
    public static String copiedText(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Makes the media store refuse to store images, as it does without the storage permission. */
    public static void refuseImages() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
            public int delete(Uri uri, String selection, String[] args) { return 1; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                throw new FileNotFoundException("storage permission not granted");
            }
        });
    }

    /** Makes an app that takes shared images known, so that the share sheet lists it. */
    public static ComponentName addShareTarget(Activity activity) throws Exception {
        ComponentName target = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(target, filter);
        return target;
    }
}

package bralatia.com;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import bralatia.com.controller.RESTClient;
import bralatia.com.controller.UserLogState;
import bralatia.com.response.ResponseRegister;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import standin.RestServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the REST stand-in server, one server for the whole run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String PASSWORD = "rahasia1";
    private static int users;

    static {
        RestServer.startOnce();
    }

    /** Each test starts the app afresh, and the app's start code sets Picasso's singleton again. */
    @After
    public void forgetPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Lets the main looper run, with the server's answers arriving, until done holds. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Clicks the view and runs what the click posted, as a dialog's buttons do. */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A PNG file, and the content Uri the gallery would give for it (its MediaStore DATA column names the file). */
    public static File photo;

    /** What a cloud or documents provider may give: a content Uri with no file path behind it. */
    public static final Uri CLOUD_PHOTO = Uri.parse("content://cloud.example/1");

    public static Uri pickPhoto() throws IOException {
        photo = File.createTempFile("foto", ".png");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Photos.class, "photos");
        return Uri.parse("content://photos/1");
    }

    public static class Photos extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{photo.getPath()});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    public static String uniqueName(String prefix) {
        return prefix + System.nanoTime() % 1_000_000_000L + (users++);
    }

    /**
     * Runs the steps with the app's RESTClient pointed at a server that takes the connection and never
     * answers, then drops that connection, so the requests made in the steps fail, and points it back.
     */
    public static void serverDropsAfter(Runnable steps) throws Exception {
        String url = System.getProperty(RestServer.URL_PROPERTY);
        try (ServerSocket silent = new ServerSocket(0)) {
            pointRESTClientAt("http://127.0.0.1:" + silent.getLocalPort() + "/api");
            steps.run();
        } finally {
            pointRESTClientAt(url);
        }
    }

    private static void pointRESTClientAt(String url) throws Exception {
        Field field = RESTClient.class.getDeclaredField("URL");
        field.setAccessible(true);
        field.set(null, url);
        Method setup = RESTClient.class.getDeclaredMethod("setupRestClient");
        setup.setAccessible(true);
        setup.invoke(null);
    }

    /** Makes a request through the app's RESTClient and waits for the server's answer. */
    @SuppressWarnings("unchecked")
    public static <T> T answer(Consumer<Callback<T>> request) {
        Object[] answer = new Object[1];
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                answer[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        waitFor(() -> answer[0] != null);
        return (T) answer[0];
    }

    /** Registers a new user on the server and signs the app in as that user; gives the username. */
    public static String signUpAndSignIn() {
        String username = uniqueName("user");
        ResponseRegister registered = answer(callback -> RESTClient.getREST_CLIENT().register("Nama " + username,
                username, username + "@mail.example", PASSWORD, callback));
        String token = registered.getResponse().getAccessToken();
        UserLogState.setAccessToken(RuntimeEnvironment.getApplication(), token);
        UserLogState.setUsername(RuntimeEnvironment.getApplication(), username);
        return username;
    }
}

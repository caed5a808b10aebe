package in.calvatia.indianagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.sun.net.httpserver.HttpServer;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Form downloads as Driving starts them, from a server on 127.0.0.1 that each test starts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private MainActivity activity;
    private ProgressDialog dialog;
    private HttpServer server;
    private byte[] pdf;
    /**
     * Holds the stalled endpoint mid-response until a test or stopServer counts it down; with a
     * count of one, a single countDown frees the handler.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void openDrivingAndServeAForm() throws Exception {
        // Granted before the activity starts, so the download runs with storage write permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.drivingLicenseRL).performClick();
        // Without idling, the tile's fragment transaction has not run yet and findFragmentById
        // would not return Driving.
        shadowOf(Looper.getMainLooper()).idle();
        // The task is handed Driving's own dialog, so the title and buttons checked below are the
        // ones that screen shows.
        dialog = ((Driving) activity.getSupportFragmentManager().findFragmentById(R.id.container)).progressDialog;

        // A two-page PDF built in memory; a whole download must match its byte length, and
        // PDFViewer must show two pages for it.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            document.save(bytes);
            pdf = bytes.toByteArray();
        }
        // Port 0 lets the system choose a free port, which local() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/form2.pdf", exchange -> {
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        // Declares the full length but sends only 10 bytes, then waits up to 10 seconds on
        // release, so a test can cancel while the download is in flight.
        server.createContext("/slow.pdf", exchange -> {
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf, 0, 10);
            exchange.getResponseBody().flush();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            exchange.getResponseBody().write(pdf, 10, pdf.length - 10);
            exchange.close();
        });
        server.createContext("/broken.pdf", exchange -> {
            // A length of 0 selects chunked encoding; throwing after 10 bytes ends the exchange
            // without the final chunk, so the client reads a premature end of stream.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(pdf, 0, 10);
            exchange.getResponseBody().flush();
            throw new IllegalStateException("connection dropped midway");
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Frees a stalled handler still waiting before the server is stopped.
        release.countDown();
        server.stop(0);
    }

    private void download(String url) throws Exception {
        DownloadTask task = new DownloadTask(activity, dialog);
        task.execute(url);
        // The dialog must already be showing right after execute, before any bytes arrive.
        assertTrue(dialog.isShowing());
        // Waits at most 20 seconds for the background result; the idle below then runs the
        // main-thread completion steps.
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String local(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /**
     * The expected destination is the "Indian Agent" folder under external storage, named after
     * the URL's last path segment.
     */
    private File form() {
        return new File(Environment.getExternalStorageDirectory(), "Indian Agent/form2.pdf");
    }

    /**
     * The completed state: the title changes, the negative button reads Done, the neutral button
     * that opens the viewer is enabled, and the wake lock has been released.
     */
    private void assertCompleted() {
        assertEquals("Download complete", shadowOf(dialog).getTitle());
        assertEquals("Done", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isEnabled());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void downloadLandsInTheFolderAndOpensInPdfViewer() throws Exception {
        download(local("form2.pdf"));
        assertCompleted();
        assertEquals(pdf.length, form().length());

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(form().getPath(), open.getStringExtra(activity.getString(R.string.path)));
        PDFViewer viewer = Robolectric.buildActivity(PDFViewer.class, open).setup().get();
        ViewGroup content = viewer.findViewById(android.R.id.content);
        // The content's first child is the ScrollView, whose only child is the column of page
        // images.
        ViewGroup pages = (ViewGroup) ((ScrollView) content.getChildAt(0)).getChildAt(0);
        assertEquals(2, pages.getChildCount());
        assertNotNull(((ImageView) pages.getChildAt(1)).getDrawable());
    }

    @Test
    public void aFileAlreadyThereCompletesWithoutFetching() throws Exception {
        // A file already at the destination is taken as complete; "kept" surviving shows nothing
        // overwrote it.
        form().getParentFile().mkdirs();
        Files.write(form().toPath(), "kept".getBytes());
        download(local("form2.pdf"));
        assertCompleted();
        assertEquals("kept", new String(Files.readAllBytes(form().toPath())));
    }

    /**
     * Each failure must toast its reason and dismiss the dialog: a 404 status line, a broken
     * stream (leaving no partial file), and a host under the reserved .invalid name that never
     * resolves.
     */
    @Test
    public void failuresAreToastedAndCloseTheDialog() throws Exception {
        download(local("missing.pdf"));
        assertEquals("Server Returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        download(local("broken.pdf"));
        assertEquals("java.io.IOException: Premature EOF", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(form().getParent(), "broken.pdf").exists());

        download("http://forms.invalid/form2.pdf");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void cancelStopsTheTask() throws Exception {
        DownloadTask task = new DownloadTask(activity, dialog);
        task.execute(local("slow.pdf"));
        // Cancels while the stalled endpoint is still holding back the rest of the body.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Lets the server finish, so the blocked background read can return.
        release.countDown();
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // Polls for up to 200 × 50 ms = 10 seconds, idling each time so the cancelled path's
        // main-thread step can release the wake lock.
        for (int i = 0; i < 200 && wakeLock.isHeld(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(task.isCancelled());
        assertFalse(wakeLock.isHeld());
        assertFalse(dialog.isShowing());

        // Asked for again, the form is fetched whole.
        download(local("slow.pdf"));
        // An existing file is taken as complete, so a full length here shows the cancelled attempt
        // left no truncated slow.pdf behind.
        assertEquals(pdf.length, new File(form().getParent(), "slow.pdf").length());
    }
}

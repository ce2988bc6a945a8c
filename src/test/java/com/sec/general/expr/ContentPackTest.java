/*
 * Drives MainActivity's content-pack flow under Robolectric: the offer dialog, the progress
 * dialog, unpacking, and the no-network and cancel paths. Each test starts from
 * AppTestSupport.storage(), which gives an empty content folder, with storage permission granted.
 * pack() builds the zip in memory. waitForUnpack runs the main looper while worker threads unpack
 * and records each progress message it sees. The download test serves the pack over local HTTPS
 * from MockWebServer, registers the download service's binder by hand and checks both the request
 * path and the percent messages.
 */
package com.sec.general.expr;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sec.general.expr.Constants.AppConstants;
import com.sec.general.expr.Utils.DialogUtil;
import com.sec.general.expr.Utils.NetworkUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import static com.sec.general.expr.AppTestSupport.idle;
import static com.sec.general.expr.AppTestSupport.shownDialog;
import static com.sec.general.expr.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content pack: offer, download with progress, unpacking into the content folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPackTest {

    private static final String ZIP = "ExperienceGalaxyNote8.zip";

    private Application app;
    private File storage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = AppTestSupport.storage();
        AppTestSupport.grantStorage();
    }

    /** A pack of nine files and a folder, the home header among them. */
    private static byte[] pack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("great_exp_main_bg.png"));
        // The header entry holds a real PNG from the resources, so it decodes into a drawable when
        // the home screen shows it.
        zip.write(Files.readAllBytes(Paths.get("src/main/res/drawable/great_exp_play.png")));
        zip.putNextEntry(new ZipEntry("sub/"));
        for (int i = 0; i < 9; i++) {
            // Videos 0 to 7 sit at the root and video 8 under sub/, which checks that the unpacker
            // handles nested paths.
            zip.putNextEntry(new ZipEntry((i == 8 ? "sub/" : "") + "video" + i + ".mp4"));
            byte[] data = new byte[8192];
            // Seeding with i gives each video fixed but different random bytes. These barely
            // compress, so the pack stays at least nine times 8 KB.
            new Random(i).nextBytes(data);
            zip.write(data);
        }
        zip.close();
        return bytes.toByteArray();
    }

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Idles the main looper while other threads work, until the progress dialog closes. */
    private static Set<String> waitForUnpack(ProgressDialog progress) throws Exception {
        Set<String> messages = new LinkedHashSet<>();
        // The 30-second cap makes a stalled unpack fail the assertion below instead of hanging the
        // test.
        long end = System.currentTimeMillis() + 30000;
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            // The LinkedHashSet keeps the messages in the order they were first seen and drops
            // repeats.
            messages.add(shadowOf(progress).getMessage().toString());
            // Idling runs the tasks that worker threads posted to the main looper, and the sleep
            // gives those threads time to post more.
            idle(50);
            Thread.sleep(20);
        }
        assertFalse(progress.isShowing());
        return messages;
    }

    private static void assertUnpacked() {
        assertTrue(new File(AppConstants.EX_FOLDER_PATH, "sub/video8.mp4").isFile());
        assertTrue(new File(AppConstants.EX_FOLDER_PATH, "great_exp_main_bg.png").isFile());
    }

    @Test
    public void zipInStorageIsUnpackedAndHomeThenMakesNoOffer() throws Exception {
        File zip = new File(storage, ZIP);
        Files.write(zip.toPath(), pack());
        home();
        shownDialog().findViewById(R.id.btn_ok).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // With the zip already in storage, there is nothing to download, so progress opens at
        // "100%".
        assertEquals("100%", shadowOf(progress).getMessage().toString());
        waitForUnpack(progress);
        assertUnpacked();
        // After a successful unpack the zip is deleted.
        assertFalse(zip.exists());

        MainActivity again = home();
        // A second launch finds the unpacked content, so it shows no offer and loads the header
        // image.
        assertNull(shownDialog());
        assertNotNull(((ImageView) again.findViewById(R.id.iv_mainheader)).getDrawable());
    }

    @Test
    public void aBadZipIsThrownAwayAndTheOfferComesBack() throws Exception {
        File zip = new File(storage, ZIP);
        byte[] pack = pack();
        // Half the bytes make a truncated zip, so unpacking fails partway.
        Files.write(zip.toPath(), Arrays.copyOf(pack, pack.length / 2));
        home();
        shownDialog().findViewById(R.id.btn_ok).performClick();
        waitForUnpack((ProgressDialog) ShadowDialog.getLatestDialog());
        assertFalse(zip.exists());
        // After the failed unpack the offer dialog is shown again.
        assertEquals(app.getString(R.string.patch_msg01, 200), text(shownDialog(), R.id.tvTitle));
    }

    @Test
    public void aDialogButtonMayCloseOrReplaceItsDialog() {
        final DialogUtil dialogs = new DialogUtil(home());
        // The handler dismisses the current dialog and, for tag 1, opens another one. This checks
        // that a button can close its own dialog or replace it from inside the click.
        dialogs.setCallback((tag, confirm) -> {
            dialogs.isTwoDialogDismiss();
            if (tag == 1) {
                dialogs.showNormalTwoButtonDialog(2, "second", "OK", true);
            }
        });
        dialogs.showNormalTwoButtonDialog(1, "first", "OK", "Cancel");
        shownDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("second", text(shownDialog(), R.id.tvTitle));
        // The second dialog's other button only dismisses, so nothing is left on screen.
        shownDialog().findViewById(R.id.btn_no).performClick();
        assertNull(shownDialog());
    }

    @Test
    public void noNetworkShowsOneButtonAndOkCloses() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Wi-Fi disconnected, no mobile network and no active network together make NetworkUtil
        // report no network at all.
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        connectivity.setActiveNetworkInfo(null);
        assertNull(NetworkUtil.getNetwork(app));
        assertNull(NetworkUtil.getNetworkTypeName(app));
        MainActivity home = home();
        Dialog dialog = shownDialog();
        assertEquals(app.getString(R.string.patch_msg00), text(dialog, R.id.tvTitle));
        // A hidden cancel button marks the one-button variant.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_no).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        // With no network, OK leaves the app by finishing the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void cancelClosesHome() {
        MainActivity home = home();
        shownDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(home.isFinishing());
        assertNull(shownDialog());
    }

    @Test
    public void downloadShowsItsProgressThenUnpacks() throws Exception {
        // A generated certificate, trusted only by the client side, is installed as the default
        // HttpsURLConnection factory. The system factory is kept so the finally block can restore
        // it.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("files.example").build();
        HandshakeCertificates serverSide = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        HandshakeCertificates clientSide = new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build();
        SSLSocketFactory systemFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        MockWebServer server = new MockWebServer();
        server.useHttps(serverSide.sslSocketFactory(), false);
        final byte[] pack = pack();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // as a file server: the library's one-byte trial first, then the whole file
                if ("bytes=0-0".equals(request.getHeader("Range"))) {
                    // The 206 status and Content-Range give the download library the total length,
                    // pack.length.
                    return new MockResponse().setResponseCode(206).setHeader("Content-Range", "bytes 0-0/" + pack.length)
                            .setBody(new Buffer().write(pack, 0, 1));
                }
                // Throttling to 8192 bytes per 100 ms spreads the nine 8 KB videos over about a
                // second, so progress messages between 0% and 100% appear.
                return new MockResponse().setBody(new Buffer().write(pack)).throttleBody(8192, 100, TimeUnit.MILLISECONDS);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientSide.sslSocketFactory());
        try {
            // the system's part: bind the library's download service
            Class<FileDownloadService.SeparateProcessService> service = FileDownloadService.SeparateProcessService.class;
            Intent bind = new Intent(app, service);
            // Robolectric does not run a service on bind, so the binder from onBind is registered
            // for that component, and bindService hands it back.
            IBinder binder = Robolectric.buildService(service, bind).create().get().onBind(bind);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service), binder);

            // a phone's free space on its external storage: 4 GB
            ShadowStatFs.registerStats(storage, 1 << 20, 1 << 20, 1 << 20);

            home();
            shownDialog().findViewById(R.id.btn_ok).performClick();
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            Set<String> messages = waitForUnpack(progress);

            // The first recorded request, the one-byte trial, already carries the pack's path.
            assertEquals("/patch/" + ZIP, server.takeRequest().getPath());
            assertTrue(messages.toString(), messages.contains("0%"));
            // Every message must be a whole percent of at most 100.
            assertTrue(messages.toString(), messages.stream().allMatch(m -> m.matches("\\d+%") && Integer.parseInt(m.replace("%", "")) <= 100));
            // At least one message must lie between 0% and 100%, which shows that progress was
            // reported during the transfer.
            assertTrue(messages.toString(), messages.stream().anyMatch(m -> !m.equals("0%") && !m.equals("100%")));
            assertUnpacked();
            assertFalse(new File(storage, ZIP).exists());
        } finally {
            // The default factory and the server are restored and shut down even when an assertion
            // fails, so later tests use the system's trust.
            HttpsURLConnection.setDefaultSSLSocketFactory(systemFactory);
            server.shutdown();
        }
    }
}

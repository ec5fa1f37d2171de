/*
 * Tests FileUtil in two ways. The Download op is sent through Bridge against a local HTTP server,
 * and its outcome is read from the toast it shows. The pure helpers for suffixes, icons, MIME
 * types, opening files and turning Uris into Files are called directly. The server lives for one
 * test: serve starts it and stop shuts it down.
 */
package cloud.melvono.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import cloud.melvono.Bridge;
import cloud.melvono.xui.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    private static final byte[] BODY = "quarterly report".getBytes();
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 binds a free ephemeral port on loopback. Only /report.txt has a handler, so the
        // server answers 404 for any other path.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report.txt", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        // Built from the port actually bound, which is known only after create.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Returns the latest toast text after the op, or null if none appears within about 2 seconds
     * (100 rounds of 20 ms).
     */
    private String download(Bridge bridge, String name, String url) throws InterruptedException {
        // Clearing the previous toast makes the null check below wait for this download's own
        // result rather than an earlier one.
        ShadowToast.reset();
        bridge.send("{\"op\":\"Download\",\"type\":\"FILE\",\"key_name\":\"" + name + "\",\"url\":\"" + url + "\"}");
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downloadSavesFileInCloudapps() throws Exception {
        assertEquals("保存成功", download(new Bridge(), "report.txt", base + "/report.txt"));
        // Downloads land under cloudapps in external storage, named by key_name.
        File saved = new File(Environment.getExternalStorageDirectory(), "cloudapps/report.txt");
        assertArrayEquals(BODY, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void downloadRefusesMissingFileAndEscapingName() throws Exception {
        Bridge bridge = new Bridge();
        // The 404 reaches the failure callback with that status, which gives the failure toast.
        assertEquals("保存失败", download(bridge, "missing.txt", base + "/missing.txt"));
        // "../x" would resolve out of cloudapps to the storage root, so the name must be refused
        // and no file x created there.
        assertEquals("保存失败", download(bridge, "../x", base + "/report.txt"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "x").exists());
    }

    @Test
    public void suffixIconAndMimeRules() throws Exception {
        // The suffix comes back lower-cased. A name with no dot or with a trailing dot gives null.
        assertEquals("pdf", FileUtil.getSuffixName("Report.PDF"));
        assertNull(FileUtil.getSuffixName("README"));
        assertNull(FileUtil.getSuffixName("archive."));
        assertEquals(R.drawable.file_doc, FileUtil.showFileImg("docx"));
        // wmv maps to the audio icon, not the video one.
        assertEquals(R.drawable.file_audio, FileUtil.showFileImg("wmv"));
        assertEquals(R.drawable.file_video, FileUtil.showFileImg("mp4"));
        assertEquals(R.drawable.file_unknown, FileUtil.showFileImg("xyz"));
        assertEquals(R.drawable.file_unknown, FileUtil.showFileImg(null));

        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Only the last suffix counts, so a.tar.pdf is treated as a pdf.
        File pdf = new File(dir, "a.tar.pdf");
        Files.write(pdf.toPath(), BODY);
        org.robolectric.shadows.ShadowMimeTypeMap mimes = shadowOf(android.webkit.MimeTypeMap.getSingleton());
        // The pdf mapping is registered through the shadow so that the lookup below has an answer.
        mimes.addExtensionMimeTypeMapping("pdf", "application/pdf");
        assertEquals("application/pdf", FileUtil.getMimeType(pdf));
        // A missing file gives the empty string even though its extension is known. A directory
        // gives a null suffix.
        assertEquals("", FileUtil.getMimeType(new File(dir, "absent.pdf")));
        assertNull(FileUtil.getSuffix(dir));
    }

    @Test
    public void openFileStartsViewerOnlyForKnownType() throws Exception {
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File txt = new File(dir, "notes.txt");
        Files.write(txt.toPath(), BODY);
        File odd = new File(dir, "notes.qqq");
        Files.write(odd.toPath(), BODY);

        // qqq has no MIME mapping, so nothing is opened. Because getNextStartedActivity then
        // returns the txt viewer, the odd file must have started no activity.
        assertFalse(FileUtil.openFile(RuntimeEnvironment.getApplication(), odd.getPath()));
        assertTrue(FileUtil.openFile(RuntimeEnvironment.getApplication(), txt.getPath()));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals(Uri.fromFile(txt), view.getData());
    }

    @Test
    public void uri2FileBySchemes() {
        assertEquals(new File("/sdcard/DCIM/a.jpg"), FileUtil.Uri2File(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/DCIM/a.jpg")));
        // Only the file scheme converts; an http Uri yields null.
        assertNull(FileUtil.Uri2File(RuntimeEnvironment.getApplication(), Uri.parse("http://example.org/a.jpg")));
    }
}

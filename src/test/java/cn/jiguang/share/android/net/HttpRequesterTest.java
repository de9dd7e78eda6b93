/*
 * Runs a local HTTP server on a free loopback port that answers 200 with a fixed body for
 * /image.png and 404 for any other path, counting every request it gets. The tests download
 * through HttpRequester into a temporary folder and check the saved file's name and content. They
 * also use the request count to tell whether HttpManager.downloadCache and a repeated download go
 * back to the server.
 */
package cn.jiguang.share.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import cn.jiguang.share.android.helper.HttpManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The handler runs on the server's thread while the assertions read on the test thread, so the
     * count needs an atomic to be seen correctly across them.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private String base;
    private Context context;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = exchange.getRequestURI().getPath().equals("/image.png");
            byte[] body = (found ? "image bytes" : "not here").getBytes(StandardCharsets.UTF_8);
            // The content length is the body's exact byte length, so the whole body must be
            // written before the stream closes.
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void downloadSavesUnderTheHashedNameAndTheCacheReusesIt() throws Throwable {
        String url = base + "/image.png";
        String dir = folder.getRoot().getAbsolutePath();
        String path = new HttpRequester().download(context, url, dir, true, null);
        // The file is named by NetUtils.hash of the full URL, inside the given directory.
        assertEquals(new File(dir, NetUtils.hash(url)).getAbsolutePath(), path);
        assertEquals("image bytes", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        assertEquals(path, HttpManager.downloadCache(context, url, dir, true, null));
        // downloadCache with the same arguments returned the saved path while the count stayed at
        // 1, so it made no request.
        assertEquals(1, hits.get());
        assertEquals(path, new HttpRequester().download(context, url, dir, false, null));
        // With the fourth argument false the file is fetched again, raising the count to 2, yet
        // the same path is returned.
        assertEquals(2, hits.get());
    }

    @Test
    public void aNonOkAnswerThrows() {
        String dir = folder.getRoot().getAbsolutePath();
        assertThrows(Throwable.class, () -> new HttpRequester().download(context, base + "/missing.png", dir, false, null));
        // A failed download leaves the folder empty, with no partial file.
        assertEquals(0, folder.getRoot().list().length);
    }
}

/*
 * Runs HttpDownloadManager end to end against an HttpServer on a free loopback port and checks the
 * messages it posts through UnityPlayer. setUp fills DATA with two distinct halves, starts the
 * server and registers the root object and the five callback names, so each expected message reads
 * "Dl <callback> <id>|…". The /slow context stops after the first 500 bytes until the release
 * latch opens. That lets a test see half progress, cancel, and then resume from the partial temp
 * file. Downloads end on other threads, so results are polled with awaitMessage rather than read
 * straight after begin.
 */
package com.garmeto.httpdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloadManagerTest {
    /**
     * Bytes 0–499 are 1 and 500–999 are 2, so a resume that writes at the wrong offset fails
     * assertArrayEquals.
     */
    private static final byte[] DATA = new byte[1000];

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * The handler thread writes this and the test thread reads it, hence volatile; it holds the
     * Range header of the latest request to either context.
     */
    private volatile String range;
    /**
     * One count, opened by the cancel test or at the latest by tearDown, so a parked /slow handler
     * is always let go.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        Arrays.fill(DATA, 0, 500, (byte) 1);
        Arrays.fill(DATA, 500, 1000, (byte) 2);
        // Port 0 makes the system pick a free port, which base reads back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /file honours "Range: bytes=N-"; /slow sends the first half and waits for the test
        server.createContext("/file", ex -> send(ex, false));
        server.createContext("/slow", ex -> send(ex, true));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        UnityPlayer.clearMessages();
        HttpDownloadManager.SetRootObjectName("Dl");
        HttpDownloadManager.SetFinishCallback("OnFinish");
        HttpDownloadManager.SetErrorCallback("OnError");
        HttpDownloadManager.SetDownloadCallback("OnProgress");
        HttpDownloadManager.SetContentLengthCallback("OnLength");
    }

    @After
    public void tearDown() {
        // Releases any handler still parked before the server is stopped.
        release.countDown();
        server.stop(0);
    }

    private void send(HttpExchange ex, boolean slow) throws java.io.IOException {
        range = ex.getRequestHeaders().getFirst("Range");
        // Keeps only the digits of the header, so "bytes=500-" gives from = 500; with no header
        // the full body is sent.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        // For a resume from 500 this answers 206 with length 500; otherwise it answers 200 with
        // length 1000.
        ex.sendResponseHeaders(range == null ? 200 : 206, DATA.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            // Only a fresh request stalls: the flush lets the client see 500 bytes, then after the
            // wait the remaining 500 follow. A resumed request is served at once.
            if (slow && from == 0) {
                out.write(DATA, 0, 500);
                out.flush();
                release.await(10, TimeUnit.SECONDS);
                from = 500;
            }
            out.write(DATA, from, DATA.length - from);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Every test passes the same fixed arguments and varies only the path and the files; the
     * returned id is the one echoed in each message.
     */
    private long begin(String path, File temp, File dest) {
        return HttpDownloadManager.BeginDownload(base + path, temp.getPath(), dest.getPath(), "X-Game:1", 2000, 2000,
            0F, 256, true, false, true, "ua");
    }

    private void awaitMessage(String line) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 s, then fails with the full message list.
        for (int i = 0; i < 200 && !UnityPlayer.getMessages().contains(line); i++) {
            Thread.sleep(25);
        }
        assertTrue(line + " in " + UnityPlayer.getMessages(), UnityPlayer.getMessages().contains(line));
    }

    @Test
    public void downloadArrivesAtDestWithProgressAndFinish() throws Exception {
        File temp = new File(dir.getRoot(), "a.tmp");
        File dest = new File(dir.getRoot(), "out/a.bin");
        long id = begin("/file", temp, dest);
        awaitMessage("Dl OnFinish " + id + "|true");
        assertArrayEquals(DATA, Files.readAllBytes(dest.toPath()));
        assertFalse(temp.exists());
        assertTrue(UnityPlayer.getMessages().contains("Dl OnLength " + id + "|1000"));
        assertTrue(UnityPlayer.getMessages().contains("Dl OnProgress " + id + "|1000|1000"));
    }

    @Test
    public void cancelKeepsPartialFileAndNextBeginResumesWithRange() throws Exception {
        File temp = new File(dir.getRoot(), "b.tmp");
        File dest = new File(dir.getRoot(), "b.bin");
        long id = begin("/slow", temp, dest);
        awaitMessage("Dl OnProgress " + id + "|500|1000");
        assertEquals(1000, HttpDownloadManager.GetTotalLength(id));
        assertEquals(500, HttpDownloadManager.GetDownloadedLength(id));
        assertEquals(0.5F, HttpDownloadManager.GetDownloadProgress(id, false), 0F);
        HttpDownloadManager.CancelDownload(id);
        release.countDown();
        awaitMessage("Dl OnFinish " + id + "|false");
        // Cancelling leaves the 500 bytes already received in the temp file and never creates
        // dest.
        assertEquals(500, temp.length());
        assertFalse(dest.exists());

        long again = begin("/slow", temp, dest);
        awaitMessage("Dl OnFinish " + again + "|true");
        // The second begin reuses the 500-byte temp file, so the request asks for bytes=500- and
        // the 206 reply carries only the other 500 bytes, yet OnLength still reports the full
        // 1000.
        assertEquals("bytes=500-", range);
        assertTrue(UnityPlayer.getMessages().contains("Dl OnLength " + again + "|1000"));
        assertArrayEquals(DATA, Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void notFoundAndUnreachableHostGiveErrorAndFailedFinish() throws Exception {
        File dest = new File(dir.getRoot(), "c.bin");
        long id = begin("/missing", new File(dir.getRoot(), "c.tmp"), dest);
        awaitMessage("Dl OnError " + id + "|404|Not Found");
        awaitMessage("Dl OnFinish " + id + "|false");

        // With the server gone the next begin cannot connect, and the expected error code is -1.
        server.stop(0);
        long gone = begin("/file", new File(dir.getRoot(), "d.tmp"), dest);
        awaitMessage("Dl OnFinish " + gone + "|false");
        assertTrue(UnityPlayer.getMessages().stream().anyMatch(m -> m.startsWith("Dl OnError " + gone + "|-1|")));
        assertFalse(dest.exists());
    }
}

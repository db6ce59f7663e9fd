/*
 * Checks that ProfilePicture fetches an image URL and reports the outcome to the native side under
 * the caller's tag. A local HTTP server answers 200 with three bytes, 204, or 404 by path, and a
 * just-closed port gives a refused connection. Each request's callback is awaited by polling the
 * native log. The success callback carries the body bytes, and every other case reports failure
 * with the tag.
 */
package jp.co.evrinia.brainwars.otherparts;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import nativecore.Host;
import nativecore.NativeLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest {
    /**
     * Polls up to 400 × 25 ms = 10 s and drains the looper each time so callbacks posted to the
     * main thread get logged. On failure the message lists every logged call.
     */
    private static void await(String call) throws InterruptedException {
        for (int i = 0; i < 400 && !NativeLog.calls().contains(call); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(NativeLog.calls().toString(), NativeLog.calls().contains(call));
    }

    @Test
    public void picturesReachTheNativeCallbacksByTag() throws Exception {
        Host.start();
        // Port 0 lets the system pick a free port, and backlog 0 leaves the queue length to the
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean found = path.equals("/me.png");
            // Length -1 sends no body, and 3 announces the three bytes written below.
            exchange.sendResponseHeaders(found ? 200 : path.equals("/empty.png") ? 204 : 404, found ? 3 : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) out.write(new byte[] {7, 8, 9});
            }
        });
        server.start();
        int closed;
        // Binding and then closing a socket yields a port with no listener, so the request there
        // fails to connect.
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = s.getLocalPort();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            ProfilePicture.requestPicture(base + "/me.png", "me", 5000);
            await("ProfilePicture.requestSuccessCallback(me, [7, 8, 9])");
            // A 404, a 204 with no body and a refused connection each end in
            // requestFailureCallback with their own tag.
            ProfilePicture.requestPicture(base + "/gone.png", "gone", 5000);
            await("ProfilePicture.requestFailureCallback(gone)");
            ProfilePicture.requestPicture(base + "/empty.png", "empty", 5000);
            await("ProfilePicture.requestFailureCallback(empty)");
            ProfilePicture.requestPicture("http://127.0.0.1:" + closed + "/x.png", "down", 5000);
            await("ProfilePicture.requestFailureCallback(down)");
        } finally {
            // Stopping in finally frees the server even when an await assertion fails.
            server.stop(0);
        }
    }
}

/*
 * Checks that HttpAsyncRequest reports a connection dropped without a reply through onFailed,
 * passing APIConstants.HTTP_CONNECTION_FAILED, for GET, POST and PUT alike. A loopback server
 * socket accepts each connection, reads one byte and closes it. The three requests add their codes
 * to one shared list, and the test waits until it holds three.
 */
package com.ixberel.brandcode.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixberel.brandcode.ApiStandIn;
import com.ixberel.brandcode.Ui;
import com.ixberel.brandcode.constants.APIConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpAsyncRequestTest {

    /** The app's URLs are read once, so they must name the stand-in before anything reads them. */
    @Before
    public void pointAtTheApiStandIn() {
        ApiStandIn.url();
    }

    private static HttpAsyncRequest request(String url, Activity activity, final List<Integer> failures) {
        return new HttpAsyncRequest(url, activity) {
            @Override
            public void onFailed(int httpCode) {
                // Codes arrive in whatever order the requests fail; the final equality still holds
                // because all three expected values are the same.
                failures.add(httpCode);
            }
        };
    }

    @Test
    public void aConnectionDroppedWithoutAReplyIsReportedAsFailedForEachMethod() throws IOException {
        // Port 0 lets the system pick a free port on the loopback address. Closing the
        // ServerSocket when the try block ends makes accept throw, which returns from the
        // accepting thread's loop.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                while (true) {
                    try (Socket dropped = server.accept()) {
                        // Reading a byte waits until the client has sent something before the
                        // socket closes, so the client sees the connection drop with no response.
                        dropped.getInputStream().read();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }).start();
            // HttpAsyncRequest is constructed with an Activity, and a plain one built by
            // Robolectric is passed.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/profile";
            List<Integer> failures = new ArrayList<>();

            request(url, activity, failures).httpGet();
            // POST and PUT are sent with a null body.
            request(url, activity, failures).httpPost(null);
            request(url, activity, failures).httpPut(null);

            Ui.waitFor(() -> failures.size() == 3);
            int failed = APIConstants.HTTP_CONNECTION_FAILED;
            assertEquals(Arrays.asList(failed, failed, failed), failures);
        }
    }
}

/*
 * Checks IpProbe.fetchPublicIp against a MockWebServer put in the second slot of the static
 * service list, and restores that slot afterwards.
 */
package app.network2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.Proxy;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class IpProbeTest {

    @Test
    public void publicIpComesFromTheFirstServiceThatCanBeAsked() throws Exception {
        MockWebServer server = new MockWebServer();
        // The body has whitespace around the address, so a match shows that the answer is trimmed.
        server.enqueue(new MockResponse().setBody(" 203.0.113.7\n"));
        server.start();
        // the first service's address stays blank (hidden), so the second one is asked
        IpProbe.ipServices[1] = server.url("/").toString();
        try {
            // the pattern an answer must match is hidden (""), so the first answer is taken
            assertEquals("203.0.113.7", IpProbe.fetchPublicIp(Proxy.NO_PROXY));
            // The request asks caches to be bypassed.
            assertEquals("no-cache", server.takeRequest().getHeader("Cache-Control"));
        } finally {
            IpProbe.ipServices[1] = "";
            server.shutdown();
        }
    }
}

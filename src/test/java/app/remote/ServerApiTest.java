/*
 * Covers fetching the server list and decrypting server configs. The first test points ServerApi
 * at a MockWebServer and counts the requests it receives. The second encrypts a config with the
 * JDK cipher and checks that AesCrypto.decryptBase64 reverses it with the same seed.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network2.AesCrypto;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    // The seed header's name is a hidden (blank) string: okhttp refuses it while building the request
    // (ServerApi.java:121), so nothing reaches the server and the fetch ends in its error path (null).
    @Test
    public void fetchStopsAtTheBlankSeedHeaderName() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[{\"code\":\"de\",\"name\":\"Germany\",\"config\":\"x\"}]"));
        server.start();
        try {
            ServerApi.serverUrl = server.url("/").toString();
            assertNull(ServerApi.fetchServerList());
            assertEquals(0, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    // A config the server encrypted with the client's seed (AES-128/ECB/PKCS5, Base64) comes back as plain text.
    @Test
    public void configEncryptedWithTheSeedIsDecrypted() throws Exception {
        // The key is the seed's UTF-8 bytes, so the seed's length sets the AES key size; 16
        // one-byte characters give AES-128.
        String seed = AesCrypto.randomString(16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(seed.getBytes(StandardCharsets.UTF_8), "AES"));
        // NO_WRAP keeps the Base64 text on one line, without a trailing newline.
        String config = Base64.encodeToString(cipher.doFinal("1.1.1.1:853".getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals(16, seed.length());
        assertEquals("1.1.1.1:853", AesCrypto.decryptBase64(config, seed));
    }
}

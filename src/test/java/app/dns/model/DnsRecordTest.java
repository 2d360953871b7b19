/*
 * Checks that parseResponse throws ResponseException for a message whose header flags mark it as a
 * query, not a response.
 */
package app.dns.model;

import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class DnsRecordTest {

    @Test
    public void aMessageThatIsNoResponseIsRefused() {
        byte[] query = {0x12, 0x34, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        assertThrows(ResponseException.class, () -> DnsRecord.parseResponse(query, "a.io"));
    }
}

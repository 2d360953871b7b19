/*
 * Parses a raw DNS response into DnsRecord objects holding IPv4 address strings. The header is
 * checked, the questions are skipped, and each answer's type decides whether it is kept. skipName
 * moves the buffer past one encoded name in either section.
 */
package app.dns.model;

import app.doh.DnsCrypto;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// One address answer of a DNS response, which RecordSet.containsAddress matches.
public class DnsRecord {
    public String address;

    // The A records among the answers of a DNS response to the query for host.
    public static DnsRecord[] parseResponse(byte[] response, String host) throws IOException {
        // 12 bytes is the header size, and bit 0x80 of byte 2 is the QR flag, set only in
        // responses.
        if (response.length < 12 || (response[2] & 0x80) == 0) {
            throw new ResponseException(DnsCrypto.cryptString(""), host);
        }
        ByteBuffer buffer = ByteBuffer.wrap(response);
        // Counts are masked to unsigned, so 0xFFFF reads as 65535, not -1.
        int questions = buffer.getShort(4) & 0xFFFF;
        int answers = buffer.getShort(6) & 0xFFFF;
        buffer.position(12);
        for (int i = 0; i < questions; i++) {
            skipName(buffer);
            // The 4 bytes are QTYPE and QCLASS.
            buffer.position(buffer.position() + 4);
        }
        List<DnsRecord> records = new ArrayList<>();
        for (int i = 0; i < answers; i++) {
            skipName(buffer);
            int type = buffer.getShort() & 0xFFFF;
            // 6 bytes cover CLASS (2) and TTL (4); the next short is RDLENGTH.
            buffer.position(buffer.position() + 6);
            byte[] data = new byte[buffer.getShort() & 0xFFFF];
            buffer.get(data);
            if (type == 1) {
                DnsRecord record = new DnsRecord();
                record.address = InetAddress.getByAddress(data).getHostAddress();
                records.add(record);
            }
        }
        // Authority and additional sections are never read. A response cut short throws
        // BufferUnderflowException, not the declared IOException.
        return records.toArray(new DnsRecord[0]);
    }

    // A name is a run of labels ending in a zero byte, or in a two-byte pointer to an earlier name.
    public static void skipName(ByteBuffer buffer) {
        int length;
        while ((length = buffer.get() & 0xFF) != 0) {
            // For example, bytes 03 'w' 'w' 'w' 00 skip three label bytes and stop at the zero. A
            // pointer C0 0C consumes its second byte and ends the name.
            if ((length & 0xC0) == 0xC0) {
                buffer.get();
                return;
            }
            buffer.position(buffer.position() + length);
        }
    }
}

package app.bytes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IpAddressUtilsTest {

    @Test
    public void addressesConvertBothWays() {
        assertEquals(0xE00000FB, IpAddressUtils.toIntAddress("224.0.0.251"));
        assertEquals("224.0.0.251", IpAddressUtils.toIpString(0xE00000FB));
        // a blank address, as the hidden multicast bounds are, is 0
        assertEquals(0, IpAddressUtils.toIntAddress(""));
    }

    @Test
    public void readsAreBigEndian() {
        byte[] data = {0, (byte) 0xC0, (byte) 0xA8, 1, (byte) 0xFF};
        assertEquals(0xC0A801FF, IpAddressUtils.readInt(data, 1));
        assertEquals((short) 0xA801, IpAddressUtils.readShort(data, 2));
    }
}

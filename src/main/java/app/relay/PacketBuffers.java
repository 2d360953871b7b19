package app.relay;

import java.nio.ByteBuffer;

public class PacketBuffers {
    public static ByteBuffer newPacketBuffer() {
        return ByteBuffer.allocate(1024 * 2 + 512);
    }
}

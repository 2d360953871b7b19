package app.packet;

public class BufferView {
    public byte[] data;
    public int offset;
    public BufferView(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
    }

}

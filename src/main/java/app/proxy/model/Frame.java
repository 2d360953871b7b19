package app.proxy.model;

import java.util.Arrays;

public class Frame {
    public byte type;
    public byte[] header;
    public byte[] payload;

    public Frame() {

    }

    public Frame(byte[] header, byte type, byte[] payload) {
        this.payload = payload;
        this.header = header;
        this.type = type;
    }

    // Header, type and payload sit at fixed offsets in the raw data.
    // Parts that lie beyond the end of shorter data are left zeroed or empty.
    public static Frame parse(byte[] data) {
        int headerStart = Math.min(6, data.length);
        byte[] header = Arrays.copyOfRange(data, headerStart, headerStart + 15);
        byte type = data.length > 27 ? data[27] : 0;
        byte[] payload = data.length > 37 ? Arrays.copyOfRange(data, 37, data.length) : new byte[0];
        return new Frame(header, type, payload);
    }

    public byte[] getHeader() {
        return header;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }
}

package app.proxy.model;

public class SessionStats {
    public long connectTime;

    public int retryCount;

    public int remotePort;

    public long receivedSize;

    public long totalTime;

    public long getConnectTime() {
        return connectTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public long getReceivedSize() {
        return receivedSize;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setReceivedSize(long receivedSize) {
        this.receivedSize = receivedSize;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}

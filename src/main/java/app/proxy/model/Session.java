package app.proxy.model;

import java.util.UUID;

public class Session {
    public UUID sessionId;

    public Endpoint endpoint;

    public Session() {

    }

    public Session(UUID sessionId, Endpoint endpoint) {
        this.sessionId = sessionId;
        this.endpoint = endpoint;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setSessionId(UUID sessionId) {
        this.sessionId = sessionId;
    }

    public static class Endpoint {
        public String host;
        public int port;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
}

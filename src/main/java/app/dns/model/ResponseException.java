/*
 * Checked IOException whose message joins the text, a fixed tag and the host.
 */
package app.dns.model;

import java.io.IOException;

public class ResponseException extends IOException {

    public ResponseException(String msg, String host) {
        super(msg + "fk8=" + host);
    }
}

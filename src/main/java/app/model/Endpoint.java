/*
 * Serializable host and port pair with public fields that nothing validates.
 */
package app.model;

import java.io.Serializable;

public class Endpoint implements Serializable  {
    public int port;
    public String host;
}

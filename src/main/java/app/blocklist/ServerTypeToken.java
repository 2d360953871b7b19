/*
 * Captures the generic List<ServerDtoResp> type so that Gson can read and write server lists.
 */
package app.blocklist;

import com.dalbedor.doh.model.ServerDtoResp;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ServerTypeToken extends TypeToken<List<ServerDtoResp>> {
    public ServerTypeToken(ServerAdapter serverAdapter) {
        super();
    }
}

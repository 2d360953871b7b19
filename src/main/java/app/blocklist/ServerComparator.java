/*
 * Orders servers by name with String.compareTo, so capital letters sort before lower-case ones.
 */
package app.blocklist;

import com.dalbedor.doh.model.ServerDtoResp;

import java.util.Comparator;

public class ServerComparator implements Comparator{
    public ServerComparator(ServerAdapter serverAdapter) { }

    @Override
    public int compare(Object o1, Object o2) {
        ServerDtoResp a1 = (ServerDtoResp) o1;
        ServerDtoResp a2 = (ServerDtoResp) o2;
        return a1.getName().compareTo(a2.getName());
    }
}

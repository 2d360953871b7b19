/*
 * Compares LogInfo objects by timestamp in descending order, so sorting puts the newest entry
 * first; the constructor ignores its argument.
 */
package app.doh;

import com.dalbedor.doh.MainActivity;
import com.dalbedor.doh.model.LogInfo;

import java.util.Comparator;

public class LogInfoComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        LogInfo s1 = (LogInfo) o1;
        LogInfo s2 = (LogInfo) o2;
        // For timestamps 9 and 4 this returns -1, which places the entry with 9 ahead; equal
        // timestamps return 0.
        return (s1.getTimestamp() == s2.getTimestamp())?0:(s1.getTimestamp() < s2.getTimestamp())?1:-1;
    }

    public LogInfoComparator(MainActivity mainActivity) {
    }
}

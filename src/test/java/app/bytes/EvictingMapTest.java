package app.bytes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EvictingMapTest {

    @Test
    public void aPutPastTheLimitDropsTheOldestAndTellsTheListener() {
        List<Object> evicted = new ArrayList<>();
        EvictingMap<String, Integer> map = new EvictingMap<>(2, evicted::add);
        map.put("a", 1);
        map.put("b", 2);
        map.put("a", 3);
        map.put("c", 4);
        assertEquals(Arrays.asList(3), evicted);
        assertFalse(map.containsKey("a"));
        assertEquals(Arrays.asList(2, 4), new ArrayList<>(map.values()));
    }
}

package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The newest version is the highest number (not the newest name in text order); none is -1.
    @Test
    public void latestVersionIsHighestNumber() throws Exception {
        File pack = tmp.newFolder("pack");
        assertEquals(-1L, CacheStore.latestVersion(new File(pack, "missing")));
        new File(pack, "9").mkdir();
        new File(pack, "10").mkdir();
        assertEquals(10L, CacheStore.latestVersion(pack));
    }

    // Stale versions are deleted with their contents; the newest stays.
    @Test
    public void deleteStaleVersionsKeepsNewest() throws Exception {
        File pack = tmp.newFolder("pack");
        File old = new File(pack, "3/assets");
        old.mkdirs();
        new File(old, "a.bin").createNewFile();
        new File(pack, "12").mkdir();
        CacheStore.deleteStaleVersions(pack);
        assertFalse(new File(pack, "3").exists());
        assertTrue(new File(pack, "12").exists());
    }
}

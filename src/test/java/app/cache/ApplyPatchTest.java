package app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.cache.ipc.ArchiveException;
import app.util.CommonUtils;

public class ApplyPatchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private byte[] patch() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(0);            // copy 4 old bytes from offset 2, across both segments
        out.writeLong(2);
        out.writeInt(4);
        out.write(1);            // insert 2 new bytes
        out.writeInt(2);
        out.write(new byte[]{'X', 'Y'});
        return bytes.toByteArray();
    }

    private SegmentedByteSource old() throws IOException {
        File first = tmp.newFile();
        File second = tmp.newFile();
        Files.write(first.toPath(), new byte[]{'a', 'b', 'c', 'd'});
        Files.write(second.toPath(), new byte[]{'e', 'f', 'g'});
        return new SegmentedByteSource(first, second);
    }

    @Test
    public void copiesOldBytesAndInsertsNewOnes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CommonUtils.applyPatch(old(), new ByteArrayInputStream(patch()), out, 6);
        assertArrayEquals(new byte[]{'c', 'd', 'e', 'f', 'X', 'Y'}, out.toByteArray());
    }

    @Test
    public void outputBeyondMaxSizeIsRefused() throws IOException {
        SegmentedByteSource old = old();
        assertThrows(ArchiveException.class, () -> CommonUtils.applyPatch(old, new ByteArrayInputStream(patch()), new ByteArrayOutputStream(), 5));
    }
}

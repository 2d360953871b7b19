/*
 * Mutable value holder for a version, file path, size, remaining count and status, compared by
 * value. equals checks all five fields and treats two null paths as equal, and hashCode mixes the
 * same five fields, so records that are equal also hash alike. toString writes the fields between
 * fixed text pieces.
 */
package app.cache;

import app.doh.DnsCrypto;

public final class CacheRecord {
    public int version;
    public String filePath;
    public long size;
    public long remaining;
    public int status;

    public CacheRecord(int version, String filePath, long size, long remaining, int status) {
        this.version = version;
        this.filePath = filePath;
        this.size = size;
        this.remaining = remaining;
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CacheRecord)) {
            return false;
        }
        CacheRecord cacheRecord = (CacheRecord) obj;
        if (this.version == cacheRecord.version) {
            String name = this.filePath;
            String otherName = cacheRecord.filePath;
            // Null-safe path comparison: two null paths match, while a null and a non-null path do
            // not.
            if ((name == null ? otherName == null : name.equals(otherName)) && this.size == cacheRecord.size && this.remaining == cacheRecord.remaining && this.status == cacheRecord.status) {
                equal = true;
            }
        }
        return equal;
    }

    public CacheRecord() {
    }

    @Override
    public int hashCode() {
        int nameHash;
        int version = this.version;
        String name = this.filePath;
        if (name == null) {
            nameHash = 0;
        } else {
            nameHash = name.hashCode();
        }
        long size = this.size;
        long remaining = this.remaining;
        // Each step XORs one field into the running value and multiplies by 1000003; a long is
        // folded to an int by XORing its high and low 32-bit halves, so size 0x100000002
        // contributes 1 ^ 2 = 3.
        return ((((((((version ^ 1000003) * 1000003) ^ nameHash) * 1000003) ^ ((int) (size ^ (size >>> 32)))) * 1000003) ^ ((int) ((remaining >>> 32) ^ remaining))) * 1000003) ^ this.status;
    }

    @Override
    public String toString() {
        int version = this.version;
        String name = this.filePath;
        long size = this.size;
        long remaining = this.remaining;
        int status = this.status;
        // Only a starting capacity from the path's printed length, where a null path prints as
        // "null"; the builder grows if the text is longer.
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 157);
        sb.append(DnsCrypto.cryptString(""));
        sb.append(version);
        sb.append(DnsCrypto.cryptString(""));
        sb.append(name);
        sb.append(DnsCrypto.cryptString(""));
        sb.append(size);
        sb.append(DnsCrypto.cryptString(""));
        sb.append(remaining);
        sb.append(DnsCrypto.cryptString(""));
        sb.append(status);
        sb.append(DnsCrypto.cryptString(""));
        return sb.toString();
    }
}

/*
 * One regular expression, compiled once when the class loads and shared.
 */
package app.cache;

import java.util.regex.Pattern;

import app.doh.DnsCrypto;

public final class FileNamePatterns {
    public static final Pattern FILE_NAME_PATTERN = Pattern.compile(DnsCrypto.cryptString(""));
}

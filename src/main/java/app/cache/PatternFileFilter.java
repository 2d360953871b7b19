/*
 * Accepts a file name only when FileNamePatterns.FILE_NAME_PATTERN matches all of it, since
 * matches() rejects partial matches; the stateless INSTANCE can be shared.
 */
package app.cache;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;

public final class PatternFileFilter implements FilenameFilter {
    public static final FilenameFilter INSTANCE = new PatternFileFilter();

    @Override
    public boolean accept(final File dir, final String name) {
        final Matcher matcher = FileNamePatterns.FILE_NAME_PATTERN.matcher(name);
        return matcher.matches();
    }
}

/*
 * Installs itself in the constructor and remembers the earlier handler. On a crash, writeLog
 * writes a timestamped file, and the earlier handler then runs.
 */
package app.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// The process-wide uncaught-exception handler: writes each crash to a file under logPath, then hands on to the
// handler that was installed before it.
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler instance;

    public final Context context;
    public final Thread.UncaughtExceptionHandler previous;
    public String logPath;

    public CrashHandler(Context context) {
        this.context = context;
        // The old handler must be read before replacing it; swapping the two lines would make
        // previous this object and recurse forever.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any failure while writing is swallowed, so the earlier handler still runs.
        try {
            writeLog(thread, throwable);
        } catch (Exception ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }

    public File writeLog(Thread thread, Throwable throwable) throws Exception {
        Date now = new Date();
        // A null logPath falls back to the app's files directory.
        File dir = new File(logPath != null ? logPath : context.getFilesDir().getAbsolutePath());
        // The mkdirs result is ignored; if the directory cannot be made, FileWriter throws, and
        // uncaughtException swallows it.
        dir.mkdirs();
        // Named by epoch milliseconds, so two crashes in the same millisecond write the same file
        // and the later one replaces the first.
        File file = new File(dir, "crash-" + now.getTime() + ".log");
        try (PrintWriter out = new PrintWriter(new FileWriter(file))) {
            // Locale.US keeps the date digits ASCII on every device.
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now));
            out.println("thread: " + thread.getName());
            throwable.printStackTrace(out);
        }
        return file;
    }
}

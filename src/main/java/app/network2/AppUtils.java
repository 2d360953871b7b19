/*
 * Static helpers for the Android app. They copy asset files for the device's primary ABI into the
 * files directory, read the app label and version, and keep a device identifier that persists in
 * MMKV. They also build a device description from CPU and system properties, run shell commands,
 * and match running process names. getServer loads a server profile from the default
 * SharedPreferences, or creates and stores a default one, and caches it in the shared cachedServer
 * field, which isEncrypted reads through getServer.
 */
package app.network2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalbedor.doh.DoHApplication;
import com.dalbedor.doh.model.ServerDtoResp;
import com.tencent.mmkv.MMKV;

import androidx.preference.PreferenceManager;

import app.doh.DnsCrypto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Scanner;
import java.util.UUID;

public class AppUtils {

    static {
        DnsCrypto.cryptString("");
        DnsCrypto.cryptString("");
        DnsCrypto.cryptString("");
        DnsCrypto.cryptString("");
        DnsCrypto.cryptString("");
    }

    public final static String storageName = DnsCrypto.cryptString("");

    static {
        DnsCrypto.cryptString("");
        DnsCrypto.cryptString("");
        DnsCrypto.cryptString("");
    }

    public final static String deviceIdKey = DnsCrypto.cryptString("");
    /**
     * These path fields are computed when the class initializes, so DoHApplication.appContext must
     * already be set the first time AppUtils is touched; a null context fails class
     * initialization.
     */
    public final static String filesDirPath = DoHApplication.appContext.getFilesDir().getAbsolutePath() + DnsCrypto.cryptString("");
    public final static String nativeLibraryPath = DoHApplication.appContext.getApplicationInfo().nativeLibraryDir + "";
    public final static String cacheDirPath = DoHApplication.appContext.getCacheDir() + DnsCrypto.cryptString("");

    /**
     * Shared Gson instance that getServer uses to read and write the stored server profile JSON.
     */
    public static Gson gson = new Gson();
    /**
     * Once getServer sets this, later calls return it without reading preferences again; assigning
     * null here forces the next getServer call to reload.
     */
    public static ServerDtoResp cachedServer = null;

    /**
     * Lists one asset directory chosen by ABI and copies each listed file into the app files
     * directory. A file whose target already exists is skipped, so existing copies are never
     * overwritten. If the listing fails, files stays null and nothing is copied.
     */
    public static void copyAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        // SUPPORTED_ABIS[0] is the device's most preferred ABI; only that one decides which
        // directory is used.
        String arch = Build.SUPPORTED_ABIS[0];

        // 按 ABI 选择资源目录
        String[] files = null;
        try {
            // The same arch.matches test is repeated when each file is opened, so the listing and
            // the open prefix must stay in agreement or open will fail for every file.
            files = assetManager.list(DnsCrypto.cryptString(arch.matches(DnsCrypto.cryptString("")) ? "" : ""));
        } catch (IOException e) {
        }

        if (files != null) {
            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    if (arch.matches(DnsCrypto.cryptString(""))) {
                        in = assetManager.open(DnsCrypto.cryptString("") + filename);
                    } else {
                        in = assetManager.open(DnsCrypto.cryptString("") + filename);
                    }
                    // The existence check makes repeated calls cheap, but it also means a stale
                    // file from an earlier copy is kept as is.
                    if (!new File(context.getFilesDir().getAbsolutePath() + DnsCrypto.cryptString("") + filename).exists()) {
                        out = new FileOutputStream(context.getFilesDir().getAbsolutePath() + DnsCrypto.cryptString("") + filename);
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                        // Setting in and out to null after a clean close tells the finally block
                        // not to close them again, and tells the catch block that this file
                        // finished copying.
                        in.close();
                        in = null;
                        out.flush();
                        out.close();
                        out = null;
                    }
                } catch (Exception e) {
                    // out is still non-null only if the failure came after the target file was
                    // created and before it was closed. Deleting the partial file lets a later
                    // call copy it again instead of skipping it because it exists.
                    if (out != null) {
                        new File(context.getFilesDir().getAbsolutePath() + DnsCrypto.cryptString("") + filename).delete();
                    }
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the label from PackageManager. The result is "" when the package is not found, and
     * null if anything else throws, including a label that is not a String and fails the cast.
     */
    public static String getAppName() {
        try {
            Context ctx = DoHApplication.appContext;
            String packageName = DoHApplication.appContext.getPackageName();
            String appName = "";
            PackageManager pm = ctx.getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                if (ai != null) {
                    appName = (String) pm.getApplicationLabel(ai);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return appName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the id from the multi-process MMKV instance opened with MmkvConfig.cryptKey. Only when
     * that is empty does it fall back to a Settings.Secure value and then to a random UUID. The
     * chosen value is stored, so later calls and other processes get the same id.
     */
    public static String getDeviceId() {
        String deviceId = MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, MmkvConfig.cryptKey).decodeString(deviceIdKey);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(DoHApplication.appContext.getContentResolver(), DnsCrypto.cryptString(""));
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString();
            }
            MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, MmkvConfig.cryptKey).encode(deviceIdKey, deviceId);
        }
        return deviceId;
    }

    /**
     * Concatenates three parts with no separator between the first two: a CPU value, a system
     * property followed by a suffix, and another system property. A missing property or a null
     * cpuInfo is appended as the text "null".
     */
    public static String getDeviceInfo() {

        StringBuilder builder = new StringBuilder();
        DnsCrypto.cryptString("");
        String cpuInfo = System.getProperty(DnsCrypto.cryptString(""));
        BufferedReader reader = null;
        try {
            File inf = new File(DnsCrypto.cryptString(""));
            // 只有可读时才读取，否则沿用系统属性的值
            if (inf.canRead()) {
                reader = new BufferedReader(new FileReader(inf));
                // If the file is readable but empty, readLine returns null and the property value
                // is replaced by null.
                cpuInfo = reader.readLine();
            }
        } catch (IOException | RuntimeException e) {
            // do nothing
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
        builder.append(cpuInfo + "");
        builder.append(System.getProperty(DnsCrypto.cryptString("")) + DnsCrypto.cryptString(""));
        builder.append(System.getProperty(DnsCrypto.cryptString("")));
        return builder.toString();
    }

    /**
     * Lookup order is the cached object, then JSON from default SharedPreferences, then a newly
     * built default profile that is stored and cached. A malformed stored JSON throws from
     * fromJson outside the try and reaches the caller.
     */
    public static ServerDtoResp getServer() {
        if (cachedServer != null) {
            return cachedServer;
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DoHApplication.appContext);
        String serverJson = sp.getString(DnsCrypto.cryptString(""), "");
        if (!TextUtils.isEmpty(serverJson)) {
            ServerDtoResp server = gson.fromJson(serverJson, new com.google.gson.reflect.TypeToken<ServerDtoResp>() {
            }.getType());
            cachedServer = server;
            return cachedServer;
        }

        try {
            ServerDtoResp server = new ServerDtoResp(DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), 0, DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), false);
            SharedPreferences.Editor editor = sp.edit();
            String jsonServer = gson.toJson(server);
            // Each edit is committed synchronously on its own: the key is removed first, then the
            // default profile JSON is written.
            editor.remove(DnsCrypto.cryptString("")).commit();
            editor.putString(DnsCrypto.cryptString(""), jsonServer).commit();
            cachedServer = server;
            return server;
        } catch (Exception e) {
            // Callers receive null only when building or storing the default profile throws.
            return null;
        }
    }

    /**
     * Returns packageName, versionName and versionCode joined by two separators, or null if the
     * package lookup fails.
     */
    public static String getAppVersionInfo() {
        String info = null;
        try {
            PackageInfo pi = DoHApplication.appContext.getPackageManager().getPackageInfo(DoHApplication.appContext.getPackageName(), 0);
            info = pi.packageName + DnsCrypto.cryptString("") + pi.versionName + DnsCrypto.cryptString("") + pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info;
    }

    public static String getVersionName() {
        String versionName = null;
        try {
            PackageInfo pi = DoHApplication.appContext.getPackageManager().getPackageInfo(DoHApplication.appContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * The first call may go through getServer's full path, including writing a default profile to
     * preferences.
     */
    public static boolean isEncrypted() {
        return AppUtils.getServer().isEncrypt();
    }

    /**
     * Runs cmd as the last of three exec arguments. When returnValue is true, stdout lines are
     * joined with no separator, so output "a\nb\n" becomes "ab". Exceptions are swallowed, and ""
     * is returned instead of null, including when returnValue is false.
     */
    public static String execShell(String cmd, boolean returnValue) {
        String[] executor = new String[]{DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), cmd};
        String retValue = null;
        try {
            Process process = Runtime.getRuntime().exec(executor);
            if (returnValue) {
                Scanner in = new Scanner(process.getInputStream());
                BufferedReader bis = new BufferedReader(new InputStreamReader(process.getInputStream()));
                retValue = "";
                String aux;
                while ((aux = bis.readLine()) != null) {
                    retValue += aux;
                }
            }
        } catch (Exception ee) {
        }
        return retValue != null ? retValue : "";
    }

    /**
     * Same as execShell, but '\n' is added after every line, so output "a\nb" comes back as
     * "a\nb\n".
     */
    public static String execShellLines(String cmd, boolean returnValue) {
        String[] executor = new String[]{DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), cmd};
        String retValue = null;
        try {
            Process process = Runtime.getRuntime().exec(executor);
            if (returnValue) {
                Scanner in = new Scanner(process.getInputStream());
                BufferedReader bis = new BufferedReader(new InputStreamReader(process.getInputStream()));
                retValue = "";
                String aux;
                while ((aux = bis.readLine()) != null) {
                    retValue += aux + '\n';
                }
            }
        } catch (Exception ee) {
        }
        return retValue != null ? retValue : "";
    }

    /**
     * Compares procName against each running process name, ignoring case, and stops at the first
     * match.
     */
    public static boolean isProcessRunning(Context context, String procName) {
        ActivityManager manager = context.getSystemService(ActivityManager.class);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (procName.equalsIgnoreCase(process.processName)) {
                return true;
            }
        }
        return false;
    }
}

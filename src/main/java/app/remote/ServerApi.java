/*
 * Makes the app's blocking HTTP calls with OkHttp and parses replies with Gson. lookupCountry
 * tries each lookup endpoint in turn until one yields a country code, fetchGithubInfo reads one
 * JSON document, and fetchServerList downloads the server list, decrypts each entry's config with
 * a per-request random seed, and stores the result in MMKV. Each call builds its own client, asks
 * for an uncached reply, and turns failures into an empty object or null instead of throwing.
 */
package app.remote;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalbedor.doh.model.CountryCode;
import com.dalbedor.doh.model.GithubInfo;
import com.dalbedor.doh.model.ServerDtoResp;
import com.tencent.mmkv.MMKV;

import app.doh.DnsCrypto;

import app.network2.AesCrypto;
import app.network2.AppUtils;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServerApi {
    public final static String cacheKey = DnsCrypto.cryptString("");
    public static String serverUrl;
    public static String fallbackUrl;
    public static final String[] endpointUrls = new String[]{DnsCrypto.cryptString(""), DnsCrypto.cryptString(""), DnsCrypto.cryptString("")};
    public static String githubUrl = DnsCrypto.cryptString("");
    public static Gson gson;
    public static Gson plainGson;
    /**
     * Keeps two core threads, adds threads up to ten only once the one-slot queue is full, retires
     * idle extras after three seconds, and when all ten are busy discards the oldest queued task
     * for the new one.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 10, 3, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardOldestPolicy());

    static {
        serverUrl = DnsCrypto.cryptString("");
        fallbackUrl = DnsCrypto.cryptString("");
        // gson maps snake_case JSON keys to camelCase fields; plainGson matches keys to field
        // names exactly.
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        plainGson = new GsonBuilder().create();
    }

    static public CountryCode lookupCountry(String ip) {
        // Each endpoint is a format string that takes the IP; the first reply carrying a non-empty
        // code wins.
        for (String url : endpointUrls) {
            try {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build();

                Request request = new Request.Builder()
                        .cacheControl(new CacheControl.Builder().noCache().build())
                        .url(String.format(url, ip))
                        .build();

                Response response = client.newCall(request).execute();
                String body = response.body().string().trim();
                // An empty body parses to null and throws below, which moves on to the next
                // endpoint.
                CountryCode countryCode = plainGson.fromJson(body, CountryCode.class);
                // Retries with snake_case mapping when exact names gave no code, so both key
                // styles are accepted.
                if (TextUtils.isEmpty(countryCode.getCountryCode())) {
                    countryCode = gson.fromJson(body, CountryCode.class);
                }
                if (TextUtils.isEmpty(countryCode.getCountryCode())) {
                    // A reply without a code waits half a second before the next endpoint, while
                    // an exception moves on at once.
                    Thread.sleep(500);
                    continue;
                }
                // One specific code is rewritten to another, and its city is cleared.
                if (DnsCrypto.cryptString("").equalsIgnoreCase(countryCode.getCountryCode())) {
                    countryCode.setCountryCode(DnsCrypto.cryptString(""));
                    countryCode.setCity("");
                }

                return countryCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every endpoint failed, so an empty CountryCode is returned rather than null.
        return new CountryCode();
    }

    static public GithubInfo fetchGithubInfo() {
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder()
                    .cacheControl(new CacheControl.Builder().noCache().build())
                    .url(String.format(githubUrl, AppUtils.getAppName()))
                    .build();

            Response response = client.newCall(request).execute();
            Type type = new TypeToken<GithubInfo>() {
            }.getType();
            // Parsed with snake_case mapping, unlike the server list.
            GithubInfo info = gson.fromJson(response.body().string().trim(), type);

            return info;
        } catch (Exception e) {
        }
        // Any failure, including a missing body, is dropped silently and yields an empty
        // GithubInfo.
        return new GithubInfo();
    }

    static public List<ServerDtoResp> fetchServerList() {
        try {
            // A fresh 16-character seed per call goes out in a request header and is the key for
            // decrypting each entry's config.
            String seed = AesCrypto.randomString(16);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();

            Request request = new Request.Builder()
                    .cacheControl(new CacheControl.Builder().noCache().build())
                    .url(serverUrl + DnsCrypto.cryptString(""))
                    .header(DnsCrypto.cryptString(""), seed)
                    .build();

            Response response = client.newCall(request).execute();

            Type type = new TypeToken<List<ServerDtoResp>>() {
            }.getType();
            // An empty body parses to null, and the loop then throws, so the call returns null.
            List<ServerDtoResp> list = plainGson.fromJson(response.body().string().trim(), type);
            List<ServerDtoResp> result = new ArrayList<>();

            for (ServerDtoResp pc : list) {
                // Replaces each config with its decrypted text; one entry that fails to decrypt
                // aborts the whole call.
                pc.setConfig(AesCrypto.decryptBase64(pc.getConfig(), seed));
                result.add(pc);
            }

            // Only a non-empty list is stored, so an earlier cached list survives an empty reply;
            // the store is opened per device id in multi-process mode.
            if (result.size() > 0) {
                MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, AppUtils.getDeviceId()).encode(cacheKey, plainGson.toJson(result, type));
            }

            return result;
        } catch (Exception e) {
        }

        // null signals a failed request, parse or decryption, while an empty list means the server
        // returned none.
        return null;
    }
}

package com.hk.zenvenix.common.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Owns the one OkHttpClient of the SDK (requests, images and the websocket).
 * <p>
 * When the system property {@value #SERVER_PROPERTY} is set (for example http://127.0.0.1:43210),
 * every request whose host ends with {@value #SERVER_HOST_SUFFIX} goes to that base instead:
 * scheme, host and port are replaced, path and query kept. The property is read on each request.
 */
public class NetworkManager {

    public static final String SERVER_PROPERTY = "hk.server";
    public static final String SERVER_HOST_SUFFIX = "sdk-host.example";

    private final OkHttpClient okHttpClient;

    private static class SingleHolder {
        public static final NetworkManager INSTANCE = new NetworkManager();
    }

    public static NetworkManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private NetworkManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ServerInterceptor())
                .build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String server = System.getProperty(SERVER_PROPERTY);
            HttpUrl base = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
            HttpUrl url = request.url();
            if (base == null || !url.host().endsWith(SERVER_HOST_SUFFIX)) {
                return chain.proceed(request);
            }
            HttpUrl target = url.newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .build();
            return chain.proceed(request.newBuilder().url(target).build());
        }
    }
}

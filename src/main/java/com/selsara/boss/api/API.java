/*
 * Builds one shared Retrofit client on the first call to ask and creates service implementations
 * from it for any API interface. Static setters store the token, device, OS version and network
 * status. An OkHttp interceptor reads those fields each time a request is sent, so values set
 * after the client exists still reach later requests. Response bodies are parsed by Gson into each
 * interface's return types.
 */
package com.selsara.boss.api;

import com.selsara.boss.constant.Config;
import com.selsara.boss.util.DebugUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class API {

    /**
     * Starts empty, so requests sent before setApiToken carry an empty Api-Token header.
     */
    private static String apiToken = "";

    private static String device;

    private static int osVersion;

    private static String netStatus;

    public static void setApiToken(String apiToken) {
        // The token is masked here so its value is not written to the debug log.
        DebugUtil.log("ApiToken:%s", "***");
        API.apiToken = apiToken;
    }

    public static void setDevice(String device) {
        DebugUtil.log("Device:%s", device);
        API.device = device;
    }

    public static void setOsVersion(int osVersion) {
        DebugUtil.log("OsVersion:%s", osVersion);
        API.osVersion = osVersion;
    }

    public static void setNetStatus(String netStatus) {
        DebugUtil.log("NetStatus:%s", netStatus);
        API.netStatus = netStatus;
    }

    private static Retrofit retrofit;

    public static <T> T ask(Class<T> service) {
        if (retrofit == null) {
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // OkHttp's addHeader rejects a null value, so setDevice and setNetStatus must
                    // be called before the first request. osVersion is an int and stays 0 until it
                    // is set.
                    Request request = chain.request().newBuilder()
                            .addHeader("Accept", "text/json")
                            .addHeader("Api-Token", apiToken)
                            .addHeader("Api-Version", Config.API.API_VERSION)
                            .addHeader("Api-Device", device)
                            .addHeader("Api-Os-Name", "android")
                            .addHeader("Api-Os-Version", String.valueOf(osVersion))
                            .addHeader("Api-Network-Status", netStatus).build();
                    return chain.proceed(request);
                }
            };
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .readTimeout(3000, TimeUnit.MILLISECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(Config.API.URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }
}

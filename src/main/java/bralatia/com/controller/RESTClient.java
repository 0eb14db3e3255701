/*
 * Holds the app's single CekRekeningAPI instance, built once in a static initializer when the
 * class is first used. The base URL comes from the cekrekening.api_url system property, with a
 * fixed default. Every request goes through OkHttp and gets the header added by
 * SessionRequestInterceptor.
 */
package bralatia.com.controller;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RESTClient {

    private static CekRekeningAPI REST_CLIENT;
    /**
     * Field initializers run in textual order before the static block below, so URL is already set
     * when setupRestClient reads it.
     */
    private static String URL = System.getProperty("cekrekening.api_url", "http://service.example/api");

    static {
        setupRestClient();
    }

    private RESTClient(){
    }

    public static CekRekeningAPI getREST_CLIENT(){
        return REST_CLIENT;
    }

    private static void setupRestClient(){
        OkHttpClient okHttpClient = new OkHttpClient();
        // Connect and read timeouts are both ten minutes.
        okHttpClient.setConnectTimeout(10, TimeUnit.MINUTES);
        okHttpClient.setReadTimeout(10,TimeUnit.MINUTES);
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.BASIC)
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(URL)
                .setRequestInterceptor(new SessionRequestInterceptor());
        RestAdapter adapter = builder.build();

        REST_CLIENT = adapter.create(CekRekeningAPI.class);
    }
}

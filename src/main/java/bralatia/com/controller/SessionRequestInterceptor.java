/*
 * Adds one fixed header to every request built by RESTClient's adapter, using the static header
 * name and value, so a change to either field affects requests made after it.
 */
package bralatia.com.controller;

import retrofit.RequestInterceptor;

public class SessionRequestInterceptor implements RequestInterceptor {

    public static String header = "APIKEY", value = "YOUR_API_KEY";

    @Override
    public void intercept(RequestFacade request) {
        request.addHeader(header, value);
    }
}

/*
 * Stand-in for the maker's rest-service-utils library (not served by any registry): runs calls on
 * a REST client, turning the server's error answers into RestServiceException.
 */
package no.syrorix.android.restserviceutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import no.syrorix.android.restserviceutils.exceptions.RestServiceException;

import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public abstract class RestServiceAPI<S> {

    public interface Call<S, T> {
        T call(S service);
    }

    public interface VoidCall<S> {
        void call(S service);
    }

    public abstract RestTemplate getRestTemplate();

    public abstract Context getContext();

    protected abstract S getService();

    public <T> T call(Call<S, T> call) throws RestServiceException {
        return call.call(getService());
    }

    public void callVoid(VoidCall<S> call) throws RestServiceException {
        call.call(getService());
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Error answers of the server throw RestServiceException with the status and the server's
     * message (the "message" of a JSON body, else the body, else the status text).
     */
    public void setDefaultErrorHandler() {
        getRestTemplate().setErrorHandler(new DefaultResponseErrorHandler() {
            @Override
            public void handleError(ClientHttpResponse response) throws IOException {
                String body = read(response);
                String message = body;
                try {
                    JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                    if (json.has("message")) {
                        message = json.get("message").getAsString();
                    }
                } catch (RuntimeException notJson) {
                    // the body itself is the message
                }
                if (message == null || message.isEmpty()) {
                    message = response.getStatusText();
                }
                throw new RestServiceException(response.getStatusCode(), message);
            }
        });
    }

    private static String read(ClientHttpResponse response) throws IOException {
        InputStream in = response.getBody();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}

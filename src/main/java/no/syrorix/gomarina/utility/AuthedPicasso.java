/*
 * Supplies one shared Picasso whose image requests go through an OkHttp client that adds the API's
 * auth-token and instance-ID headers. The first call to with builds it from the application
 * context, and later calls return that same instance whatever context they pass; synchronized
 * keeps two first calls from building two.
 */
package no.syrorix.gomarina.utility;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import no.syrorix.gomarina.api.API;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import okhttp3.OkHttpClient;

/**
 * Picasso whose requests carry the same auth headers as the API.
 */
public class AuthedPicasso {

    private static Picasso picasso;

    public static synchronized Picasso with(Context context) {
        if (picasso == null) {
            Context appContext = context.getApplicationContext();
            LoginPrefs_ loginPrefs = new LoginPrefs_(appContext);
            // The interceptor runs per request, so it reads the stored password at that time
            // rather than at build time, and a token saved later is still sent.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header(API.WTW_APP_AUTH_TOKEN, loginPrefs.password().getOr(""))
                            .header(API.WTW_APP_INSTANCE_HEADER, InstanceID.getInstance(appContext).getId())
                            .build()))
                    .build();
            picasso = new Picasso.Builder(appContext).downloader(new OkHttp3Downloader(client)).build();
        }
        return picasso;
    }
}

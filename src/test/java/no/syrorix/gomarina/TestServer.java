package no.syrorix.gomarina;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.api.Service;
import no.syrorix.gomarina.model.UserAgreements;
import no.syrorix.gomarina.model.PinChallenge;
import no.syrorix.gomarina.model.PinVerification;
import no.syrorix.gomarina.prefs.LoginPrefs_;
import no.syrorix.stub.server.StubServer;

/**
 * The REST server stand-in, started once for the test run where api_url points, and helpers the
 * tests share.
 */
public final class TestServer {

    private static StubServer server;

    private static final AtomicInteger numbers = new AtomicInteger((int) (System.nanoTime() % 1_000_000));

    public static synchronized StubServer get() {
        if (server == null) {
            Context context = RuntimeEnvironment.getApplication();
            int port = URI.create(context.getString(R.string.api_url)).getPort();
            // Another test run on this machine holds the port until it ends: wait for it.
            for (long end = System.currentTimeMillis() + 600_000; server == null; ) {
                try {
                    server = new StubServer(port);
                    server.start();
                } catch (RuntimeException busy) {
                    server = null;
                    if (System.currentTimeMillis() > end) {
                        throw busy;
                    }
                    sleep(2000);
                }
            }
        }
        return server;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new server where the old one was (its state is gone). */
    public static synchronized StubServer restart() {
        server.stop();
        server = null;
        return get();
    }

    /** The signed-in user's agreements as the server has them now. */
    public static UserAgreements agreements(Context context) {
        return API_.getInstance_(context).call(Service::getTerms);
    }

    /** A mobile number no other test has used. */
    public static String newMobileNumber() {
        return String.valueOf(90_000_000 + numbers.incrementAndGet() % 10_000_000);
    }

    /** Signs a new mobile user in through the REST calls and stores the token as the app does. */
    public static String signInNewUser(Context context) {
        String number = newMobileNumber();
        API_ api = API_.getInstance_(context);
        api.call(service -> service.postPinChallenge(new PinChallenge("47", number)));
        String token = api.call(service -> service.postSmsPinVerification(
                new PinVerification(get().lastPin("47 " + number), "47", number))).getAuthToken();
        new LoginPrefs_(context).edit().username().put(number).password().put(token).apply();
        return number;
    }

    /**
     * From the sign-in screen through the app's own registration and PIN screens with a mobile
     * number or an e-mail address; returns the main screen the app opens for the signed-in user.
     */
    public static <T extends Activity> T signInOnScreens(Screens screens, Activity choice, String login, boolean register) {
        choice.findViewById(register ? R.id.btn_register : R.id.btn_log_in).performClick();
        Activity registration = screens.next(choice);
        boolean email = login.contains("@");
        ((EditText) registration.findViewById(email ? R.id.etRegisterEmail : R.id.etRegisterMobileNumber)).setText(login);
        registration.findViewById(email ? R.id.btnRegisterEmail : R.id.btnRegisterFetchKey).performClick();
        Activity pin = screens.next(registration);
        ((EditText) pin.findViewById(R.id.pin_view)).setText(get().lastPin(email ? login : "47 " + login));
        pin.findViewById(R.id.next_button).performClick();
        return screens.next(pin);
    }

    /** Submits the card-registration page at setupUrl as a browser would; returns the page it ends on. */
    public static String registerCard(String setupUrl, String number, String nickname) throws IOException {
        String token = setupUrl.substring(setupUrl.indexOf("token=") + 6);
        URL url = new URL(get().getBaseUrl() + "cardsetup/submit?token=" + token + "&number=" + number
                + "&expiry=12/39&nickname=" + URLEncoder.encode(nickname, StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.getResponseCode();
        return connection.getHeaderField("Location");
    }

    /** Opens a page of the server and returns the Location it redirects to. */
    public static String follow(String pageUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        connection.setInstanceFollowRedirects(false);
        try (InputStream ignored = connection.getInputStream()) {
            return connection.getHeaderField("Location");
        }
    }

    /** The HTTP status of a GET of the URL. */
    public static int status(String url) throws IOException {
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }

}

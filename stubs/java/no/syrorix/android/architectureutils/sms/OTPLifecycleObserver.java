/*
 * Stand-in for the maker's architecture-utils library (not served by any registry; the original
 * relies on Play services' SMS consent API, which can't run here): hands a one-time code received
 * by SMS to its callback, on the main thread.
 *
 * While the lifecycle is started it listens for the broadcasts ACTION_SMS_RECEIVED (Android's own;
 * the message text is read from the PDUs) and ACTION_SMS_RETRIEVED (message text in the String
 * extra EXTRA_SMS_MESSAGE). onActivityResult takes a result with the given request code,
 * RESULT_OK and the message text in EXTRA_SMS_MESSAGE. The code is the first number of exactly 4
 * digits in the message text; a message without one is ignored.
 */
package no.syrorix.android.architectureutils.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OTPLifecycleObserver implements LifecycleEventObserver {

    public static final String ACTION_SMS_RECEIVED = Telephony.Sms.Intents.SMS_RECEIVED_ACTION;

    public static final String ACTION_SMS_RETRIEVED = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";

    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");

    private final Activity activity;

    private final int requestCode;

    private final String senderPhoneNumber;

    private final Function1<String, Unit> onCodeReceived;

    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = intent.getStringExtra(EXTRA_SMS_MESSAGE);
            if (text == null && ACTION_SMS_RECEIVED.equals(intent.getAction())) {
                text = readSms(intent);
            }
            deliver(text);
        }
    };

    /**
     * @param senderPhoneNumber only SMS from this number count, or null for any sender
     * @param onCodeReceived    gets the code
     */
    public OTPLifecycleObserver(Activity activity, int requestCode, String senderPhoneNumber, Function1<String, Unit> onCodeReceived) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.senderPhoneNumber = senderPhoneNumber;
        this.onCodeReceived = onCodeReceived;
    }

    public OTPLifecycleObserver registerLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
        return this;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START && !registered) {
            IntentFilter filter = new IntentFilter(ACTION_SMS_RECEIVED);
            filter.addAction(ACTION_SMS_RETRIEVED);
            if (Build.VERSION.SDK_INT >= 33) {
                activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                activity.registerReceiver(receiver, filter);
            }
            registered = true;
        } else if (event == Lifecycle.Event.ON_STOP && registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            source.getLifecycle().removeObserver(this);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            deliver(data.getStringExtra(EXTRA_SMS_MESSAGE));
        }
    }

    @SuppressWarnings("deprecation")
    private String readSms(Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message == null) {
                continue;
            }
            if (senderPhoneNumber != null && !PhoneNumberUtils.compare(senderPhoneNumber, message.getOriginatingAddress())) {
                return null;
            }
            if (message.getMessageBody() != null) {
                text.append(message.getMessageBody());
            }
        }
        return text.toString();
    }

    private void deliver(String text) {
        if (text == null) {
            return;
        }
        Matcher matcher = CODE.matcher(text);
        if (matcher.find()) {
            onCodeReceived.invoke(matcher.group());
        }
    }
}

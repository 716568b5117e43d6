/*
 * Adds runtime wiring to SlipNumberActivity: it fills the @Extra fields from the launching Intent
 * and binds the views once the layout is set. The keys PORT_EXTRA through VALUE_EXTRA are shared
 * by injectExtras_, which reads them, and the IntentBuilder_ setters, which write them. A caller
 * using the builder therefore supplies exactly the fields the activity reads. onCreate sets the
 * preference helpers, the API instance and the extras before super.onCreate, then sets the layout.
 * That layout change reaches onViewChanged, which binds the toolbar, input and button and calls
 * init().
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.PortProduct;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SlipNumberActivity_ extends SlipNumberActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * These keys are shared by injectExtras_ and the builder setters; renaming only one side would
     * leave the field at its default.
     */
    public final static String PORT_EXTRA = "port";
    public final static String PRODUCT_EXTRA = "product";
    public final static String PRODUCT_INDEX_EXTRA = "productIndex";
    public final static String VALUE_EXTRA = "value";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current lets the registration inside init_ attach to it;
        // the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout change fires onViewChanged, which binds the views and calls init(), so init
        // sees the extras read earlier in init_.
        setContentView(R.layout.slip_number_activity);
    }

    private void init_(Bundle savedInstanceState) {
        loginPrefs = new LoginPrefs_(this);
        appPrefs = new AppPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        api = API_.getInstance_(this);
        // Extras are read before super.onCreate, so port, product, productIndex and value are set
        // before any view code uses them.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        slipNumberInput = ((EditText) hasViews.internalFindViewById(R.id.slip_number_edittext));
        slipSelectedButton = ((ImageButton) hasViews.internalFindViewById(R.id.slip_selected_button));
        // Only the button gets a click handler here; init() adds the keyboard action and the text
        // watcher.
        if (slipSelectedButton!= null) {
            slipSelectedButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSlipSelectedButtonClick();
                }

            }
            );
        }
        init();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * A field is overwritten only when its key is present; otherwise it keeps its value, so
     * productIndex stays 0 and value stays null, which init treats as nothing to prefill.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // getExtras() is null when the Intent carries no extras at all, and every field then keeps
        // its current value.
        if (extras_!= null) {
            if (extras_.containsKey(PORT_EXTRA)) {
                port = ((Port) extras_.getSerializable(PORT_EXTRA));
            }
            if (extras_.containsKey(PRODUCT_EXTRA)) {
                product = ((PortProduct) extras_.getSerializable(PRODUCT_EXTRA));
            }
            if (extras_.containsKey(PRODUCT_INDEX_EXTRA)) {
                productIndex = (extras_.getInt(PRODUCT_INDEX_EXTRA));
            }
            if (extras_.containsKey(VALUE_EXTRA)) {
                value = (extras_.getString(VALUE_EXTRA));
            }
        }
    }

    /**
     * Extras are read again, so a later setIntent replaces the field values for keys in the new
     * Intent; the views are not set up again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SlipNumberActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the Context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), SlipNumberActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment receives the result itself, an Activity context uses ActivityCompat with
            // any stored options, and any other Context falls back to startActivity without a
            // result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads; Port and PortProduct are
         * read back with getSerializable.
         */
        public IntentBuilder_ port(Port port) {
            return super.extra(PORT_EXTRA, port);
        }

        public IntentBuilder_ product(PortProduct product) {
            return super.extra(PRODUCT_EXTRA, product);
        }

        public IntentBuilder_ productIndex(int productIndex) {
            return super.extra(PRODUCT_INDEX_EXTRA, productIndex);
        }

        public IntentBuilder_ value(String value) {
            return super.extra(VALUE_EXTRA, value);
        }

    }

}

/*
 * Opens the number-of-guests screen with its inputs already wired in. On creation it sets up
 * preferences and the API object and copies the product, product index and value from the
 * launching intent. It then inflates the layout, which binds the toolbar, the guest-count field
 * and the done button before the parent's init() runs. Callers build the launching intent through
 * IntentBuilder_, whose extra keys are the same constants that injectExtras_ reads back.
 */
package no.syrorix.gomarina.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.api.API_;
import no.syrorix.gomarina.model.PortProduct;
import no.syrorix.gomarina.prefs.AppPrefs_;
import no.syrorix.gomarina.prefs.LoginPrefs_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NumberOfGuestsActivity_
  extends NumberOfGuestsActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Intent extra keys. The builder methods write under these names and injectExtras_ reads under
   * the same names, so renaming only one side loses the value.
   */
  public final static String VALUE_EXTRA = "value";
  public final static String PRODUCT_EXTRA = "product";
  public final static String PRODUCT_INDEX_EXTRA = "productIndex";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier swap must wrap init_, because the registerOnViewChangedListener call inside it
    // registers with whichever notifier is current. The previous notifier is put back afterwards
    // so other instances are not affected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the preferences, the API object and the extras are already
    // set when the parent's onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Inflating the layout fires notifyViewChanged, which calls onViewChanged below. That is where
    // the views get bound and init() runs, so init() never sees unbound views.
    setContentView(R.layout.number_of_guests_activity);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    loginPrefs = new LoginPrefs_(this);
    appPrefs = new AppPrefs_(this);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    api = API_.getInstance_(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView overload re-runs view binding, so replacing the content view binds the
    // fields again and calls init() again.
    onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged((HasViews) this);
  }

  public static NumberOfGuestsActivity_.IntentBuilder_ intent(Context context) {
    return new NumberOfGuestsActivity_.IntentBuilder_(context);
  }

  public static NumberOfGuestsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
    return new NumberOfGuestsActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
    numberOfGuestsView = ((EditText) hasViews.internalFindViewById(R.id.number_of_guests_edittext));
    {
      // The click listener is set only if the layout has a done button. Without one, nothing on
      // the screen reaches onNumberOfGuestsDoneButtonClick.
      View view = hasViews.internalFindViewById(R.id.done_button);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


                                  @Override
                                  public void onClick(View view) {
                                    NumberOfGuestsActivity_.this.onNumberOfGuestsDoneButtonClick();
                                  }
                                }
        );
      }
    }
    // Called last, after every field above is assigned.
    init();
  }

  private void injectExtras_() {
    Bundle extras_ = this.getIntent().getExtras();
    if (extras_!= null) {
      // Each key is read only if it is present, so a missing extra leaves the field at its current
      // value instead of resetting it. This matters when setIntent re-injects the extras.
      if (extras_.containsKey(PRODUCT_EXTRA)) {
        product = ((PortProduct) extras_.getSerializable(PRODUCT_EXTRA));
      }
      if (extras_.containsKey(PRODUCT_INDEX_EXTRA)) {
        productIndex = extras_.getInt(PRODUCT_INDEX_EXTRA);
      }
      if (extras_.containsKey(VALUE_EXTRA)) {
        value = extras_.getString(VALUE_EXTRA);
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Replacing the intent re-reads the extras into the fields, but it does not re-run
    // onViewChanged or init().
    injectExtras_();
  }

  public static class IntentBuilder_
    extends ActivityIntentBuilder<NumberOfGuestsActivity_.IntentBuilder_>
  {

    private Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, NumberOfGuestsActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment's host activity serves as the context for the intent.
      super(fragment.getActivity(), NumberOfGuestsActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // An intent built from a fragment is started from that fragment, so the result goes to the
      // fragment's onActivityResult. A context that is not an Activity cannot receive a result, so
      // it falls back to startActivity and the request code is dropped.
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

    public NumberOfGuestsActivity_.IntentBuilder_ product(PortProduct product) {
      return super.extra(PRODUCT_EXTRA, product);
    }

    public NumberOfGuestsActivity_.IntentBuilder_ productIndex(int productIndex) {
      return super.extra(PRODUCT_INDEX_EXTRA, productIndex);
    }

    public NumberOfGuestsActivity_.IntentBuilder_ value(String value) {
      return super.extra(VALUE_EXTRA, value);
    }

  }

}

/*
 * Turns the selected products' configurations into a flat list of steps and walks through them
 * with a SteppingStateMachine. Each step opens one configuration screen. An OK result stores that
 * screen's value on the step's configuration and moves forward; any other result moves back. A
 * step below zero cancels the flow, and a step past the last one returns the selections and port
 * with RESULT_OK.
 */
package no.syrorix.gomarina.activity;

import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import no.syrorix.android.architectureutils.view.ProgressOverlayView;
import no.syrorix.gomarina.model.Port;
import no.syrorix.gomarina.model.ProductConfiguration;
import no.syrorix.gomarina.model.ProductSelection;
import no.syrorix.gomarina.model.PurchaseUserInformation;
import no.syrorix.gomarina.utility.SteppingStateMachine;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;

/**
 * Steps through each selected product's configurations and asks each one's screen. A cancel steps
 * back, a cancel before the first step cancels; after the last step the selections return with
 * the values stored in their configurations.
 */
public class PaymentPreparationActivity extends AppActivity implements SteppingStateMachine.Listener {

    public static final String EXTRA_PRODUCT_SELECTION = "no.syrorix.gomarina.extra.PRODUCT_SELECTION";
    public static final String EXTRA_SELECTED_PORT = "no.syrorix.gomarina.extra.SELECTED_PORT";
    /**
     * One request code serves every configuration screen, because the result always belongs to the
     * state machine's current step.
     */
    protected static final int REQUEST_CODE_CONFIGURATION = 1;

    @Extra
    protected ArrayList<ProductSelection> selections;

    @Extra
    protected Port selectedPort;

    protected ProgressOverlayView progressView;

    /**
     * The two lists run in parallel: entry i of each gives step i's product index and
     * configuration. For example, product 0 with two configurations and product 1 with one give
     * indexes [0, 0, 1].
     */
    private final List<Integer> stepProductIndexes = new ArrayList<>();
    private final List<ProductConfiguration> stepConfigurations = new ArrayList<>();
    private SteppingStateMachine stateMachine;

    @AfterViews
    protected void init() {
        // Shown at once and not hidden here, while the configuration screens open on top.
        progressView.show();
        for (int i = 0; i < selections.size(); i++) {
            for (ProductConfiguration configuration : selections.get(i).getProduct().getConfigurations()) {
                stepProductIndexes.add(i);
                stepConfigurations.add(configuration);
            }
        }
        // Starts at step 0; process() is what leads to doStep for the current step.
        stateMachine = new SteppingStateMachine(0, this);
        stateMachine.process();
    }

    @Override
    public void doStep(int step) {
        // A negative step means the user backed out of the first screen.
        if (step < 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // This also covers products with no configurations: the lists are empty, so step 0 already
        // returns RESULT_OK.
        if (step >= stepConfigurations.size()) {
            setResult(RESULT_OK, new Intent()
                    .putExtra(EXTRA_PRODUCT_SELECTION, selections)
                    .putExtra(EXTRA_SELECTED_PORT, selectedPort));
            finish();
            return;
        }
        ProductConfiguration configuration = stepConfigurations.get(step);
        int productIndex = stepProductIndexes.get(step);
        // The stored value is passed as a String, so a screen reopened after stepping back shows
        // the earlier answer.
        Object value = configuration.getValue();
        switch (configuration.getType()) {
            case SLIP:
                SlipNumberActivity_.intent(this).port(selectedPort).product(selections.get(productIndex).getProduct())
                        .productIndex(productIndex).value(value == null ? null : String.valueOf(value))
                        .startForResult(REQUEST_CODE_CONFIGURATION);
                break;
            case NUMBER_OF_GUESTS:
                NumberOfGuestsActivity_.intent(this).product(selections.get(productIndex).getProduct())
                        .productIndex(productIndex).value(value == null ? null : String.valueOf(value))
                        .startForResult(REQUEST_CODE_CONFIGURATION);
                break;
            case PURCHASE_USER_INFO:
                // This screen gets no previous value, only the product index.
                PurchaseUserInformationActivity_.intent(this).productIndex(productIndex)
                        .startForResult(REQUEST_CODE_CONFIGURATION);
                break;
            default:
                // No screen asks this type: move on in the same direction.
                stateMachine.findNext();
                stateMachine.process();
                break;
        }
    }

    @OnActivityResult(REQUEST_CODE_CONFIGURATION)
    protected void onConfigurationResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // The value goes to the step the machine is currently on, which is the step whose
            // screen just returned.
            stepConfigurations.get(stateMachine.getStep()).setValue(resultValue(data));
            stateMachine.forward();
        } else {
            // Covers a cancel and a result with no intent; stepping back from the first step
            // reaches the negative step that doDtep handles by cancelling.
            stateMachine.reverse();
        }
        stateMachine.process();
    }

    private static Serializable resultValue(Intent data) {
        // Checks the slip extra first, then the guests extra (an int that defaults to 0), and
        // otherwise falls back to the user-information extra, which is null when it is absent.
        if (data.hasExtra(SlipNumberActivity.EXTRA_SLIP_NUMBER)) {
            return data.getStringExtra(SlipNumberActivity.EXTRA_SLIP_NUMBER);
        } else if (data.hasExtra(NumberOfGuestsActivity.EXTRA_NUMBER_OF_GUESTS)) {
            return data.getIntExtra(NumberOfGuestsActivity.EXTRA_NUMBER_OF_GUESTS, 0);
        }
        return data.getSerializableExtra(PurchaseUserInformation.EXTRA_PURCHASE_USER_INFORMATION);
    }
}

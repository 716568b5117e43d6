/*
 * Collects contact details, arrival and departure moments and travel type for a purchase, and
 * returns them to the calling screen as an activity result. The form is prefilled from the loaded
 * user and from the current date and time. Each of the four date and time fields opens a picker
 * seeded from the field's own text, and the picker writes the chosen value back as text. Pressing
 * next parses that text back into calendars, merges each date with its time and checks the result.
 * Only when every check passes does it set RESULT_OK with the data and the product index, then
 * finish.
 */
package no.syrorix.gomarina.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.exception.RootNotLoadedException;
import no.syrorix.gomarina.listener.NetworkTaskListener;
import no.syrorix.gomarina.model.CountryCode;
import no.syrorix.gomarina.model.PurchaseUserInformation;
import no.syrorix.gomarina.model.RestError;
import no.syrorix.gomarina.model.User;
import no.syrorix.gomarina.utility.CountryCodeUtility;
import no.syrorix.gomarina.utility.ServerPathUtility;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * The annotation framework binds this class to its layout, so the views and the productIndex extra
 * are filled in before init runs.
 */
@EActivity(R.layout.purchase_user_information_activity)
public class PurchaseUserInformationActivity extends AppActivity implements NetworkTaskListener {
    /**
     * Request code for the country picker; the result handler is keyed on the same value.
     */
    private static final int REQUEST_CODE_COUNTRY_CODE = 1;

    @ViewById(R.id.toolbar)
    protected Toolbar toolbar;

    @ViewById(R.id.country_code)
    protected EditText countryCodeView;

    @ViewById(R.id.first_name)
    protected EditText firstNameView;

    @ViewById(R.id.last_name)
    protected EditText lastNameView;

    @ViewById(R.id.phone_number)
    protected EditText phoneNumberView;

    @ViewById(R.id.arrival_date)
    protected EditText arrivalDate;

    @ViewById(R.id.arrival_time)
    protected EditText arrivalTime;

    @ViewById(R.id.departure_date)
    protected EditText departureDate;

    @ViewById(R.id.departure_time)
    protected EditText departureTime;

    @ViewById(R.id.ownership_private)
    protected RadioButton privateRadioButton;

    @ViewById(R.id.ownership_business)
    protected RadioButton businessRadioButton;

    @ViewById(R.id.login_info_text)
    protected TextView infoTextView;

    /**
     * Index of the product being bought; it is only passed back in the result, so the caller can
     * match the form to the product.
     */
    @Extra
    protected int productIndex;

    /**
     * The same formats are used for display, parsing and the pickers, so text written by
     * setDateText and setTimeText can always be read back by getDateFromField.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Dialling code as digits without the plus sign, for example "47"; the purchase data receives
     * this, not the view text.
     */
    private String countryCode;

    @AfterViews
    protected void init() {
        setSupportActionBar(toolbar);
        // The field and the view start at the device default. Prefilling the user below replaces
        // both with the user's code when there is one.
        setCountryCode(CountryCodeUtility.getDefaultCountryCode(getApplicationContext()));

        // If the root is not loaded, user stays null and the name and phone fields are not
        // prefilled.
        User user = null;
        try {
            user = app.getRoot().getUser();
        } catch (RootNotLoadedException e) {
            e.printStackTrace();
        }

        if (user != null) {
            firstNameView.setText(user.getFirstname());
            lastNameView.setText(user.getLastname());
            // The view gets the user's code as stored. The field only takes it when it is not
            // null, so the device default set above survives a missing code.
            countryCodeView.setText(user.getMobileCc());
            if (user.getMobileCc() != null) {
                countryCode = user.getMobileCc();
            }
            phoneNumberView.setText(user.getMobileNumber());
        }

        // Arrival is prefilled with the current date and time.
        arrivalDate.setText(dateFormat.format(Calendar.getInstance().getTime()));
        arrivalTime.setText(timeFormat.format(Calendar.getInstance().getTime()));

        // The privacy policy URL is inserted into the string resource and the HTML is rendered;
        // Linkify and LinkMovementMethod make the links in it tappable.
        infoTextView.setText(Html.fromHtml(String.format(getString(R.string.login_privacy_policy), ServerPathUtility.getPrivacyPolicyUrl(getResources()))));
        Linkify.addLinks(infoTextView, Linkify.ALL);
        infoTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the outcome as cancelled each time the screen is shown, so leaving by back returns
        // RESULT_CANCELED; only a successful next press overrides it.
        setResult(RESULT_CANCELED);
    }

    /**
     * Parses the field's trimmed text with the given pattern and returns it as a calendar, or null
     * when it does not parse, which includes an empty field. For a time such as "14:30" the date
     * part is whatever the pattern leaves by default, so callers read only the hour and minute
     * from it.
     */
    private Calendar getDateFromField(EditText dateField, SimpleDateFormat format) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(dateField.getText().toString().trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * monthOfYear is zero-based as DatePickerDialog delivers it, the same base Calendar.MONTH
     * uses. The calendar keeps the current time of day, but the date pattern does not show it.
     */
    public void setDateText(EditText editText, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        editText.setText(dateFormat.format(calendar.getTime()));
    }

    /**
     * The 24-hour picker gives hours 0 to 23, matching HOUR_OF_DAY and the HH pattern; hour 14 and
     * minute 5 are shown as "14:05".
     */
    public void setTimeText(EditText editText, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        editText.setText(timeFormat.format(calendar.getTime()));
    }

    @Click(R.id.arrival_date)
    protected void onArrivalDateClick() {
        // The picker opens on the date already in the field, or on today when the field holds
        // nothing parsable.
        Calendar arrivalDateCalendar = getDateFromField(arrivalDate, dateFormat);
        if (arrivalDateCalendar == null) {
            arrivalDateCalendar = Calendar.getInstance();
        }
        // The listener writes back into the same field, so the next opening starts from the new
        // value.
        DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth)
                -> setDateText(arrivalDate, year, monthOfYear, dayOfMonth);
        new DatePickerDialog(
                PurchaseUserInformationActivity.this,
                listener,
                arrivalDateCalendar.get(Calendar.YEAR),
                arrivalDateCalendar.get(Calendar.MONTH),
                arrivalDateCalendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    @Click(R.id.arrival_time)
    protected void onArrivalTimeClick() {
        // Same seeding rule as the date pickers; only the hour and minute of the parsed time are
        // used.
        Calendar arrivalTimeCalendar = getDateFromField(arrivalTime, timeFormat);
        if (arrivalTimeCalendar == null) {
            arrivalTimeCalendar = Calendar.getInstance();
        }
        TimePickerDialog.OnTimeSetListener listener = (view, hour, min)
                -> setTimeText(arrivalTime, hour, min);
        // The last argument asks for a 24-hour clock, consistent with the HH:mm display.
        new TimePickerDialog(
                PurchaseUserInformationActivity.this,
                listener,
                arrivalTimeCalendar.get(Calendar.HOUR_OF_DAY),
                arrivalTimeCalendar.get(Calendar.MINUTE),
                true
        ).show();
    }

    /**
     * Same as the arrival date picker, reading from and writing to the departure field.
     */
    @Click(R.id.departure_date)
    protected void onDepartureDateClick() {
        Calendar departureDateCalendar = getDateFromField(departureDate, dateFormat);
        if (departureDateCalendar == null) {
            departureDateCalendar = Calendar.getInstance();
        }
        DatePickerDialog.OnDateSetListener listener = (view, year, monthOfYear, dayOfMonth)
                -> setDateText(departureDate, year, monthOfYear, dayOfMonth);
        new DatePickerDialog(
                PurchaseUserInformationActivity.this,
                listener,
                departureDateCalendar.get(Calendar.YEAR),
                departureDateCalendar.get(Calendar.MONTH),
                departureDateCalendar.get(Calendar.DAY_OF_MONTH)
        ).show();
    }

    /**
     * Same as the arrival time picker, reading from and writing to the departure field.
     */
    @Click(R.id.departure_time)
    protected void onDepartureTimeClick() {
        Calendar departureTimeCalendar = getDateFromField(departureTime, timeFormat);
        if (departureTimeCalendar == null) {
            departureTimeCalendar = Calendar.getInstance();
        }

        TimePickerDialog.OnTimeSetListener listener = (view, hour, min)
                -> setTimeText(departureTime, hour, min);
        new TimePickerDialog(
                PurchaseUserInformationActivity.this,
                listener,
                departureTimeCalendar.get(Calendar.HOUR_OF_DAY),
                departureTimeCalendar.get(Calendar.MINUTE),
                true
        ).show();
    }

    @Click(R.id.country_code)
    protected void onCountryCodeClick() {
        // The choice comes back through onCountryCodeSelected under REQUEST_CODE_COUNTRY_CODE.
        CountryCodeActivity_.intent(this).startForResult(REQUEST_CODE_COUNTRY_CODE);
    }

    @OnActivityResult(REQUEST_CODE_COUNTRY_CODE)
    protected void onCountryCodeSelected(Intent data, @OnActivityResult.Extra(CountryCodeActivity.EXTRA_COUNTRY_CODE) CountryCode countryCode) {
        // A cancelled or empty result arrives as null and keeps the previous choice.
        if (countryCode != null) {
            setCountryCode(countryCode.getCountryCode());
        }
    }

    /**
     * Keeps the view and the field in step: code 47 is shown as "+47" and stored as "47".
     */
    private void setCountryCode(int countryCode) {
        countryCodeView.setText("+" + countryCode);
        this.countryCode = "" + countryCode;
    }

    /**
     * Both network callbacks reset the dialling code to the device default, which replaces any
     * code that was picked or taken from the user.
     */
    @Override
    public void onNetworkTaskSuccess() {
        setCountryCode(CountryCodeUtility.getDefaultCountryCode(getApplicationContext()));
    }

    @Override
    public void onNetworkTaskError(RestError error) {
        setCountryCode(CountryCodeUtility.getDefaultCountryCode(getApplicationContext()));
    }

    @Click(R.id.next_button)
    protected void onNextButtonClick() {
        // A field that fails to parse gives null here, and getCombinedCalendar then yields null
        // for the whole moment, which reaches the purchase data as a null arrival or departure.
        Calendar arrivalDateCalendar = getDateFromField(arrivalDate, dateFormat);
        Calendar arrivalTimeCalendar = getDateFromField(arrivalTime, timeFormat);
        Calendar arrivalCalendar = getCombinedCalendar(arrivalDateCalendar, arrivalTimeCalendar);

        Calendar departureDateCalendar = getDateFromField(departureDate, dateFormat);
        Calendar departureTimeCalendar = getDateFromField(departureTime, timeFormat);
        Calendar departureCalendar = getCombinedCalendar(departureDateCalendar, departureTimeCalendar);

        // Names and phone number are trimmed. The travel type is BUSINESS whenever the private
        // button is not checked.
        PurchaseUserInformation purchaseUserInformation = new PurchaseUserInformation(
                firstNameView.getText().toString().trim(),
                lastNameView.getText().toString().trim(),
                countryCode,
                phoneNumberView.getText().toString().trim(),
                arrivalCalendar == null ? null : arrivalCalendar.getTime(),
                departureCalendar == null ? null : departureCalendar.getTime(),
                privateRadioButton.isChecked() ? PurchaseUserInformation.TravelType.PRIVATE : PurchaseUserInformation.TravelType.BUSINESS
        );

        // The checks run in order and stop at the first failure with a toast, so a missing moment
        // is reported as a missing field before the ordering check sees it.
        if (!purchaseUserInformation.allFieldsSet()) {
            Toast.makeText(this, R.string.all_fields_required, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!purchaseUserInformation.isDepartureAfterArrival()) {
            Toast.makeText(this, R.string.departure_before_arrival, Toast.LENGTH_SHORT).show();
            return;
        }

        if (purchaseUserInformation.isValid()) {
            Intent result = new Intent();
            result.putExtra(PurchaseUserInformation.EXTRA_PURCHASE_USER_INFORMATION, purchaseUserInformation);
            // The product index goes back under its own key, so the caller knows which product the
            // information belongs to.
            result.putExtra("no.syrorix.gomarina.extra.PRODUCT_INDEX", productIndex);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Builds one moment from the day of dateCalendar and the hour and minute of timeCalendar, or
     * returns null if either is missing. For example, a parsed date and the time "09:30" give that
     * day at 09:30:00.000. Zeroing the seconds and milliseconds means equal field values always
     * give equal instants.
     */
    private Calendar getCombinedCalendar(Calendar dateCalendar, Calendar timeCalendar) {
        if (dateCalendar == null || timeCalendar == null) {
            return null;
        }

        // Starts from now, but every field that matters is overwritten below.
        Calendar combined = Calendar.getInstance();
        combined.set(Calendar.YEAR, dateCalendar.get(Calendar.YEAR));
        combined.set(Calendar.MONTH, dateCalendar.get(Calendar.MONTH));
        combined.set(Calendar.DAY_OF_MONTH, dateCalendar.get(Calendar.DAY_OF_MONTH));
        combined.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        combined.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        combined.set(Calendar.SECOND, 0);
        combined.set(Calendar.MILLISECOND, 0);

        return combined;
    }
}

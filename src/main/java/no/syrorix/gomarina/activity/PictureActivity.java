/*
 * Shows the picture of vehicle boatId, loaded through AuthedPicasso from the URL that
 * Vehicle.Companion.getImageUrl builds. The toolbar is titled display_picture and its up button
 * closes the screen.
 */
package no.syrorix.gomarina.activity;

import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import no.syrorix.gomarina.R;
import no.syrorix.gomarina.model.Vehicle;
import no.syrorix.gomarina.utility.AuthedPicasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Extra;

/**
 * Shows the stored picture of vehicle boatId.
 */
public class PictureActivity extends AppActivity {

    /**
     * Stays 0 when the starting intent has no boatId extra.
     */
    @Extra
    protected int boatId;

    protected Toolbar toolbar;

    protected ImageView imageView;

    @AfterViews
    protected void init() {
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was set as the support action bar on
        // the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.display_picture);
        AuthedPicasso.with(this).load(Vehicle.Companion.getImageUrl(this, boatId)).into(imageView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up closes this screen and returns to whichever screen opened it, not to a fixed parent.
        finish();
        return true;
    }
}

package no.syrorix.gomarina.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity that finishes itself as soon as it is created
 */
public class FinishingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing inside onCreate closes the activity before it shows anything.
        finish();
    }
}

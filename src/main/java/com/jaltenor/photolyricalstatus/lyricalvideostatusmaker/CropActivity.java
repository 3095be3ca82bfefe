/*
 * Inflates the activity_crop layout when created and does nothing else, so no cropping work is
 * done in this activity.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CropActivity extends AppCompatActivity {
    /** Called when the activity is first created. */

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop);
    }
}

/*
 * Shows a three-slide intro in full-screen mode, built on the AppIntro library; each slide has a
 * title, a description, an image and the same background color. Pressing done or skip closes the
 * activity after the library's own handling has run.
 */
package com.jaltenor.photolyricalstatus.lyricalvideostatusmaker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;

public class IntroActivity extends AppIntro  {
    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        try{
            // Full screen is requested after super.onCreate, and any failure is caught and
            // ignored, so the slides still appear.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch(Exception ex){
            ex.getStackTrace();
        }

         // Slides appear in the order they are added.
         addSlide(AppIntroFragment.newInstance("Lyrical Video Network","Large lyrical Video network Make video Maker",R.drawable.screennetwork, ContextCompat.getColor(this, R.color.back)));
        addSlide(AppIntroFragment.newInstance("Create Lyrical Video ","Create Lyrical Video With Your Own Photo",R.drawable.screenedit,  ContextCompat.getColor(this, R.color.back)));
        addSlide(AppIntroFragment.newInstance("Share Video To Social Media ","Share Your Created Lyrical Video on Social Media",R.drawable.screenshare,ContextCompat.getColor(this, R.color.back)));
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Calling finish after the library's done handling removes the intro, so back does not
        // return to it; skip below does the same.
        finish();
    }

    @Override
    public void onSlideChanged(Fragment oldFragment, Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }
}

/*
 * Runs a four-slide AppIntro onboarding sequence and closes itself when the user taps Done or
 * Skip. onCreate builds the slides, registers them and sets the button texts, indicator colours
 * and separator colour, all before the screen is shown.
 */
package com.rallerex.domo.activities.user;

import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import slides.FirstSlide;
import slides.FourthSlide;
import slides.SecondSlide;
import slides.ThirdSlide;

public class TutorialActivity extends AppIntro  {
    private Fragment firstSlide;
    private Fragment secondSlide;
    private Fragment thirdSlide;
    private Fragment fourthSlide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firstSlide = new FirstSlide();
        secondSlide = new SecondSlide();
        thirdSlide = new ThirdSlide();
        fourthSlide = new FourthSlide();

        // Slides appear in the order they are added, so reordering these calls reorders the
        // tutorial.
        addSlide(firstSlide);
        addSlide(secondSlide);
        addSlide(thirdSlide);
        addSlide(fourthSlide);

        setDoneText("START!");


        setColorSkipButton(Color.parseColor("#000000"));
        setIndicatorColor(Color.parseColor("#000000"), Color.parseColor("#e9e9e9"));
        setColorDoneText(Color.parseColor("#000000"));
        setSeparatorColor(Color.parseColor("#FFFFFF"));

        showSkipButton(true);
        setProgressButtonEnabled(true);

    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // The superclass handler runs first, and then finish removes the tutorial so Back does not
        // return to it.
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finish();
    }

    @Override
    public void onSlideChanged(
            Fragment oldFragment,
            Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}

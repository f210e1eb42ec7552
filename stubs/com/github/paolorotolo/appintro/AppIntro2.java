/*
 * Builds its pager and a text Skip/Next bar in code, with no page indicator; Skip ends the intro
 * through onDonePressed just as Done does, and onDonePressed is empty, so nothing happens on
 * either until a subclass overrides it.
 */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the intro-slides library (its published build needs the old support library): an
 * AppCompatActivity paging the added slides, with Skip and a Next button that reads Done on the
 * last slide and then calls onDonePressed.
 */
public class AppIntro2 extends AppCompatActivity {
    public final List<Fragment> slides = new ArrayList<>();
    public ViewPager pager;
    public Button skipButton, nextButton;
    public boolean goBackLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            public Fragment getItem(int position) { return slides.get(position); }

            public int getCount() { return slides.size(); }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) { updateButtons(); }
        });
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        skipButton = new Button(this);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(v -> onDonePressed(currentSlide()));
        nextButton = new Button(this);
        nextButton.setOnClickListener(v -> {
            if (pager.getCurrentItem() < slides.size() - 1) pager.setCurrentItem(pager.getCurrentItem() + 1);
            else onDonePressed(currentSlide());
        });
        bar.addView(skipButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        setContentView(root);
    }

    public Fragment currentSlide() {
        return slides.isEmpty() ? null : slides.get(pager.getCurrentItem());
    }

    public void updateButtons() {
        nextButton.setText(pager.getCurrentItem() < slides.size() - 1 ? "Next" : "Done");
    }

    public void addSlide(Fragment slide) {
        slides.add(slide);
        pager.getAdapter().notifyDataSetChanged();
        updateButtons();
    }

    /**
     * Slides fade into each other instead of sliding.
     */
    public void setFadeAnimation() {
        pager.setPageTransformer(false, (page, position) -> {
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1 - Math.abs(position));
        });
    }

    /**
     * While locked, Back does not page back to the previous slide.
     */
    public void setGoBackLock(boolean lock) {
        goBackLock = lock;
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (!goBackLock && pager.getCurrentItem() > 0) pager.setCurrentItem(pager.getCurrentItem() - 1);
        else super.onBackPressed();
    }

    public void onDonePressed(Fragment currentFragment) {
    }
}

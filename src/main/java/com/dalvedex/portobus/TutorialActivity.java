/*
 * Pages through tutorial images in a ViewPager and then opens the lines screen. A page-change
 * listener relabels the single button as finish on the last page and skip elsewhere; clicking it,
 * on any page, stores the preference that hides the tutorial, starts LinesActivity and closes this
 * activity.
 */
package com.dalvedex.portobus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dalvedex.portobus.ui.TutorialImagesPagerAdapter;
import com.dalvedex.portobus.ui.utils.PreferencesManager;

/**
 * Shows the tutorial pages and leads to the lines screen once skipped or finished.
 */
public class TutorialActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private TutorialImagesPagerAdapter mPagerAdapter;
    private Button btnSkipTutorial;
    /**
     * Keeps this activity for the click listener, where this would name the anonymous listener
     * itself.
     */
    private Activity mThis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        mThis = this;

        mPagerAdapter = new TutorialImagesPagerAdapter(this);

        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With four pages, getCount() is 4, so only position 3 shows the finish text.
                if (position == (mPagerAdapter.getCount()-1)) {
                    btnSkipTutorial.setText(R.string.finishTutorial);
                } else {
                    btnSkipTutorial.setText(R.string.btnSkip);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnSkipTutorial = findViewById(R.id.btnSkipTutorial);

        btnSkipTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesManager.setShowTutorial(mThis,false);
                Intent intent = new Intent(TutorialActivity.this,LinesActivity.class);
                startActivity(intent);
                // Finishing removes the tutorial from the back stack, so Back from the lines
                // screen does not return here.
                finish();
            }
        });
    }
}

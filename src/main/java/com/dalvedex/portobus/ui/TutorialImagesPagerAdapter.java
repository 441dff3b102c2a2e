/*
 * Pager adapter for a three-page tutorial: each page is an image with a caption, inflated from
 * pager_item when the ViewPager requests it and removed when the page is destroyed.
 */
package com.dalvedex.portobus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dalvedex.portobus.R;

public class TutorialImagesPagerAdapter extends PagerAdapter {
    /**
     * Parallel to mTexts: page i shows mImages[i] with caption mTexts[i], and the page count comes
     * from this array, so both arrays need the same length.
     */
    private final int mImages[] = new int[]{
            R.drawable.tut1,
            R.drawable.tut2,
            R.drawable.tut3};

    private final int mTexts[] = new int[]{
            R.string.tut1,
            R.string.tut2,
            R.string.tut3
    };

    private final LayoutInflater mLayoutInflater;

    public TutorialImagesPagerAdapter(Context context) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a reference comparison
        // identifies the page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);

        ImageView imageView = itemView.findViewById(R.id.imageView);
        imageView.setImageResource(mImages[position]);

        TextView text = itemView.findViewById(R.id.tvTutorial);
        text.setText(mTexts[position]);

        // The page has to be attached to the container here; the ViewPager only receives the
        // returned key.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pager_item's root must be a LinearLayout, since any other root type would make this cast
        // throw.
        container.removeView((LinearLayout) object);
    }
}

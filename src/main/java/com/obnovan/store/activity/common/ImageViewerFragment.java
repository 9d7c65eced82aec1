/*
 * Shows a full-screen, swipeable pager of zoomable images whose layout and view binding come from
 * AndroidAnnotations. The inner adapter gives the pager a fixed four pages, each a new touch-zoom
 * view showing the same drawable. The pager opens on imageIndex, which init reads only once after
 * the views are bound, so setImageIndex must be called before then to take effect.
 */
package com.obnovan.store.activity.common;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovan.store.R;
import com.obnovan.store.base.BaseFragment;
import com.ortiz.touch.ExtendedViewPager;
import com.ortiz.touch.TouchImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_image_viewer)
public class ImageViewerFragment extends BaseFragment {

    @ViewById ExtendedViewPager viewPager;

    @ViewById TextView textView;

    /**
     * The default of 3 opens on the last of the four pages the adapter reports.
     */
    private int imageIndex = 3;

    @AfterViews
    void init(){
        viewPager.setAdapter(new TouchImageAdapter());
        // The adapter is set first so the pager knows its page count before it is moved to the
        // starting page.
        viewPager.setCurrentItem(imageIndex);
    }

    @Click
    void root(){

    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    class TouchImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new view is built for every page the pager asks for, and destroyItem removes it
            // again, so no page view is reused.
            TouchImageView img = new TouchImageView(container.getContext());
            Drawable drawable = getResources().getDrawable(R.drawable.test_big_img);
            img.setImageDrawable(drawable);
            container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // matches a view to its key.
            return view == object;
        }

        void test(){

        }

    }

}

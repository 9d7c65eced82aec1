/*
 * Shows a full-screen pager of zoomable images loaded from URL strings. setUrls replaces the list
 * the adapter reads and notifies it, and setImageIndex moves to a page. Tapping an image or the
 * button dismisses the popup. init binds the adapter and opens at the stored index, and a later
 * setImageIndex moves the pager directly.
 */
package com.obnovan.store.view.popup;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnovan.store.ObnoVanStoreApp;
import com.obnovan.store.R;
import com.obnovan.store.base.BasePopupView;
import com.obnovan.store.library.viewpagerindicator.IconPageIndicator;
import com.obnovan.store.library.viewpagerindicator.IconPagerAdapter;
import com.ortiz.touch.ExtendedViewPager;
import com.ortiz.touch.TouchImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.popup_image_viewer)
public class ImageViewerPopupView extends BasePopupView {
    @ViewById
    TextView textView;
    @ViewById
    IconPageIndicator indicator_goods_image;
    @ViewById
    ExtendedViewPager viewPager;

    /**
     * getCount and instantiateItem read this field on each call, so a list set by setUrls takes
     * effect after the notify.
     */
    ArrayList<String> urls = new ArrayList<>();
    private int imageIndex = 0;

    class TouchImageAdapter extends PagerAdapter implements IconPagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {

            TouchImageView image = new TouchImageView(container.getContext());
            String url = urls.get(position);
            // Picasso loads asynchronously, so the page is added empty and the image appears when
            // the load finishes.
            Picasso.with(ObnoVanStoreApp.getInstance())
                    .load(Uri.parse(url))
                    .into(image);

            container.addView(image, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            // Tapping any image closes the viewer, the same as the button.
            image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getIconResId(int index) {
            // Every page reports 0 as its indicator icon resource.
            return 0;
        }
    }

    public ImageViewerPopupView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    @AfterViews
    void init() {
        viewPager.setAdapter(new TouchImageAdapter());
        viewPager.setCurrentItem(imageIndex);
        indicator_goods_image.setViewPager(viewPager);
    }

    @Click
    void button() {
        dismiss();
    }

    /**
     * This uses viewPager, so it must be called after the views are bound; ViewPager clamps an
     * index outside 0..count-1.
     */
    public void setImageIndex(int index) {
        imageIndex = index;
        viewPager.setCurrentItem(imageIndex);
    }

    /**
     * A null list keeps the current one. The given list is stored as is, so the caller's later
     * changes show after the next notify.
     */
    public void setUrls(ArrayList<String> urls) {
        if (urls != null) {
            this.urls = urls;
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void show() {
        showFullScreen();
    }
}

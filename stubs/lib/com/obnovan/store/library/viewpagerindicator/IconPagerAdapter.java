// Working replacement of the app's vendored ViewPagerIndicator IconPagerAdapter: a pager adapter
// that names the icon IconPageIndicator shows for each page.
package com.obnovan.store.library.viewpagerindicator;

public interface IconPagerAdapter {
    /** Drawable resource of the page's icon (0: none); shown selected for the current page. */
    int getIconResId(int index);
}

// Working replacement of baoyz SwipeMenuListView for this app: one row of the list, a horizontal
// container holding the adapter's own row view at full width and, to its right, the menu buttons.
// Scrolling the container left by up to the menu width reveals the menu.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

class SwipeMenuLayout extends LinearLayout {

    private static final int ANIMATION_MS = 200;

    final SwipeMenu menu;
    int position;
    private View content;
    private final int menuWidth;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, View content, SwipeMenu menu, final SwipeMenuListView listView) {
        super(context);
        this.menu = menu;
        setOrientation(HORIZONTAL);
        setBaselineAligned(false);
        // Focusable buttons inside the app's row must not stop the list's item click.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setContent(content);

        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(HORIZONTAL);
        menuView.setBaselineAligned(false);
        List<SwipeMenuItem> items = menu.getMenuItems();
        int width = 0;
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            ImageView button = new ImageView(context);
            button.setBackground(item.getBackground());
            if (item.getIcon() != 0) {
                button.setImageResource(item.getIcon());
            }
            button.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            width += item.getWidth();
        }
        menuWidth = width;
        // The menu lies past the right edge, at its own full width.
        addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
    }

    View getContentView() {
        return content;
    }

    /** Puts the adapter's row view in place (the adapter may hand back the old one or a new one). */
    void setContent(View view) {
        if (view == content) {
            return;
        }
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    int getMenuWidth() {
        return menuWidth;
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /** Shows offset px of the menu, clamped to 0..menu width. */
    void setOffset(int offset) {
        cancelAnimation();
        scrollTo(Math.max(0, Math.min(menuWidth, offset)), 0);
    }

    void smoothOpen() {
        animateTo(menuWidth);
    }

    void smoothClose() {
        animateTo(0);
    }

    void closeNow() {
        setOffset(0);
    }

    private void animateTo(int offset) {
        cancelAnimation();
        animator = ValueAnimator.ofInt(getScrollX(), offset);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}

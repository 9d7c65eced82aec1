// Working replacement of baoyz SwipeMenuListView for this app: builds the menu of a row; called
// once for each row view the list makes.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

/*
 * ArrayAdapter of objects with no row layout (resource 0); subclasses build their own row views.
 */
package com.obnovan.store.base;

import android.content.Context;
import android.widget.ArrayAdapter;

public class BaseListAdapter extends ArrayAdapter<Object> {


    public BaseListAdapter(Context context) {
        super(context, 0 );
    }

}

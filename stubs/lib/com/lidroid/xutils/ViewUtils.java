// Working replacement of xUtils 2's ViewUtils for this app (view injection only): fills the
// handler's @ViewInject and @ResInject fields (static and private ones too) and sets its @OnClick
// methods as click listeners. A view that is not found leaves its field null; a field or method
// that cannot be set is logged and skipped.
package com.lidroid.xutils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.ResType;
import com.lidroid.xutils.view.annotation.ResInject;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Injects an activity; call after setContentView. */
    public static void inject(Activity activity) {
        // Activity.findViewById searches the window's decor view.
        injectObject(activity, activity.getWindow().getDecorView(), activity);
    }

    /** Injects a handler (e.g. a fragment) from the views under root. */
    public static void inject(Object handler, View root) {
        injectObject(handler, root, root.getContext());
    }

    private static void injectObject(final Object handler, View root, Context context) {
        Class<?> cls = handler.getClass();
        for (Field field : cls.getDeclaredFields()) {
            try {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    View view = root.findViewById(viewInject.value());
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(handler, view);
                    }
                    continue;
                }
                ResInject resInject = field.getAnnotation(ResInject.class);
                if (resInject != null) {
                    if (resInject.type() == ResType.StringArray) {
                        field.setAccessible(true);
                        field.set(handler, context.getResources().getStringArray(resInject.id()));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot inject field " + field.getName(), e);
            }
        }
        for (final Method method : cls.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        method.invoke(handler, v);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new RuntimeException(cause);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            };
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(listener);
                } else {
                    Log.w(TAG, "no view for @OnClick id " + id + " of " + method.getName());
                }
            }
        }
    }
}

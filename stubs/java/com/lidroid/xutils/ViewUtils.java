// Stand-in for xUtils 2 (view injection and HTTP): binds @ViewInject fields and @OnClick methods by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /** Binds the activity's annotated fields and methods, its superclasses' included, to its content views. */
    public static void inject(Activity activity) {
        // This stub binds only @ViewInject fields and @OnClick methods; xUtils 2's inject also
        // reads other annotations, such as @ContentView, which sets the activity's layout.
        for (Class<?> c = activity.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                ViewInject vi = f.getAnnotation(ViewInject.class);
                if (vi == null) continue;
                View v = activity.findViewById(vi.value());
                if (v == null) continue;
                try {
                    f.setAccessible(true);
                    f.set(activity, v);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (final Method m : c.getDeclaredMethods()) {
                OnClick oc = m.getAnnotation(OnClick.class);
                if (oc == null) continue;
                m.setAccessible(true);
                View.OnClickListener l = new ClickInvoker(activity, m);
                for (int id : oc.value()) {
                    View v = activity.findViewById(id);
                    if (v != null) v.setOnClickListener(l);
                }
            }
        }
    }

    private static class ClickInvoker implements View.OnClickListener {
        private final Object target;
        private final Method method;

        ClickInvoker(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                if (method.getParameterTypes().length == 0) method.invoke(target);
                else method.invoke(target, v);
            } catch (InvocationTargetException e) {
                Throwable t = e.getCause();
                if (t instanceof RuntimeException) throw (RuntimeException) t;
                if (t instanceof Error) throw (Error) t;
                throw new RuntimeException(t);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

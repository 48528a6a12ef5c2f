/* Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: written from this app's callers. */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills the @ViewInject fields and binds the @OnClick / @OnItemClick methods of a handler (also private ones, also
 * those of its own superclasses) from a view hierarchy. A view that is missing, or not of the field's type, is skipped.
 */
public class ViewUtils {
	private static final String TAG = "ViewUtils";

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View root) {
		for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			// Only @ViewInject fields are filled here; xUtils also fills @ResInject fields.
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					injectField(handler, field, find(root, inject.parentId(), inject.value()));
				}
			}
			// Only @OnClick and @OnItemClick are bound here; xUtils also binds its other event
			// annotations, such as @OnLongClick.
			for (Method method : c.getDeclaredMethods()) {
				OnClick click = method.getAnnotation(OnClick.class);
				if (click != null) {
					method.setAccessible(true);
					for (int id : click.value()) {
						View view = root.findViewById(id);
						if (view != null) {
							view.setOnClickListener(new ClickListener(handler, method));
						}
					}
				}
				OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
				if (itemClick != null) {
					method.setAccessible(true);
					for (int id : itemClick.value()) {
						View view = root.findViewById(id);
						if (view instanceof AdapterView) {
							((AdapterView<?>) view).setOnItemClickListener(new ClickListener(handler, method));
						}
					}
				}
			}
		}
	}

	private static View find(View root, int parentId, int id) {
		if (parentId == 0) {
			return root.findViewById(id);
		}
		View parent = root.findViewById(parentId);
		return parent == null ? null : parent.findViewById(id);
	}

	private static void injectField(Object handler, Field field, View view) {
		if (view == null) {
			return;
		}
		if (!field.getType().isInstance(view)) {
			Log.w(TAG, field + " cannot hold " + view.getClass().getName());
			return;
		}
		try {
			field.setAccessible(true);
			field.set(handler, view);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Calls the handler's method with the arguments the listener receives. */
	private static class ClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {
		private final Object handler;
		private final Method method;

		ClickListener(Object handler, Method method) {
			this.handler = handler;
			this.method = method;
		}

		public void onClick(View v) {
			invoke(v);
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(parent, view, position, id);
		}

		private void invoke(Object... args) {
			try {
				method.invoke(handler, args);
			} catch (InvocationTargetException e) {
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				}
				if (cause instanceof Error) {
					throw (Error) cause;
				}
				throw new RuntimeException(cause);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}

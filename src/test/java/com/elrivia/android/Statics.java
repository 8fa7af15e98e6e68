package com.elrivia.android;

import java.lang.reflect.Field;

/** Robolectric keeps the app's static fields between tests; this puts singletons back to their start. */
public final class Statics {
	public static void set(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static Object get(Object owner, String field) throws Exception {
		Field f = owner.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(owner);
	}
}

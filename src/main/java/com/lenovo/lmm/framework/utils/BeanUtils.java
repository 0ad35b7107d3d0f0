/*
 * Each lookup starts at the object's runtime class and walks up its superclasses, so a private
 * member declared in a parent is still found. The first class that declares the name wins and
 * hides any same-named member higher up.
 */
package com.lenovo.lmm.framework.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers that reach fields and methods whatever their access modifier, looking in the
 * target's class and then its superclasses. Reflection failures are rethrown unchecked.
 */
public class BeanUtils {

	private BeanUtils() {
	}

	public static void setPropertyForce(Object target, String name, Class type, Object value) {
		Field field = findField(target.getClass(), name);
		try {
			field.set(target, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object getPropertyForce(Object target, String name) {
		Field field = findField(target.getClass(), name);
		try {
			return field.get(target);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object invokeMethodForce(Object target, String name, Class[] types, Object[] args) {
		// Only the exact parameter types given are matched. An exception thrown by the invoked
		// method itself arrives as an InvocationTargetException and is rethrown wrapped once more.
		for (Class clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Method method = clazz.getDeclaredMethod(name, types);
				method.setAccessible(true);
				return method.invoke(target, args);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("No method " + name + " on " + target.getClass().getName());
	}

	private static Field findField(Class targetClass, String name) {
		for (Class clazz = targetClass; clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the field, Object included.
		throw new IllegalArgumentException("No field " + name + " on " + targetClass.getName());
	}
}

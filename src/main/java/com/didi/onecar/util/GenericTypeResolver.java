package com.didi.onecar.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A Simple class finder which tries to work out a Class's generic type arguments.
 */
public class GenericTypeResolver {

	/**
	 * Resolves a generic type's parameterized type argument by looking through the superclass hierarchy.
     *
	 * @param clazz     The class to introspect
	 * @param genericIfc The generic interface or superclass to resolve the type argument from
	 * @param index     The index of the type argument to resolve
	 */
	public static Class<?> resolveTypeArgument(Class<?> clazz, Class<?> genericIfc, int index) {
        // Tries the direct generic superclass, then the direct generic interfaces, and then climbs
        // to an assignable supertype. Example: if Foo extends Base<String>, index 0 gives
        // String.class. clazz must not be null.
        Class<?> result = getTypeArgument(genericIfc, index, clazz.getGenericSuperclass());
        if (result == null) {
            result = getTypeArgument(genericIfc, index, clazz.getGenericInterfaces());
        }
        if (result == null) {
            Class<?> superType = findAssignableSupertype(clazz, genericIfc);
            if(superType != null) {
                result = resolveTypeArgument(superType, genericIfc, index);
            }
        }
        return result;
	}

	private static Class<?> findAssignableSupertype(Class clazz, Class genericIfc) {
		// Prefers the superclass, and only direct interfaces are considered.
		Class superclass = clazz != null ? clazz.getSuperclass() : null;
		if (superclass != null && genericIfc.isAssignableFrom(superclass)) {
			return superclass;
		} else {
			Class[] interfaces = clazz != null ? clazz.getInterfaces() : null;
			int count = interfaces != null ? interfaces.length : 0;
			for (int i = 0; i < count; i++) {
				if (genericIfc.isAssignableFrom(interfaces[i])) {
					return interfaces[i];
				}
			}
		}
		return null;
	}

	private static Class getTypeArgument(Class genericIfc, int index, Type... superTypes) {
		int count = superTypes != null ? superTypes.length : 0;
		for (int j = 0; j < count; j++) {
			if (superTypes[j] instanceof ParameterizedType) {
				ParameterizedType t = (ParameterizedType) superTypes[j];
				if (t.getRawType() instanceof Class) {
					if (genericIfc.isAssignableFrom((Class<?>)t.getRawType())) {
						Type[] typeArgs = t.getActualTypeArguments();
						// The first parameterized supertype whose raw type fits decides the
						// result. A bad index, or an argument that is not a Class such as a type
						// variable, gives null without checking the remaining types.
						if (index >= typeArgs.length || index < 0)
							return null;
						if (typeArgs[index] instanceof Class) {
							return (Class<?>) typeArgs[index];
						}
						return null;
					}
				}
			}
		}
		return null;
	}
}

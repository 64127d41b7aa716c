package com.calsator.download;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class ReflectUtil {

    private final static Map<Class<?>, Class<?>> primitiveTypes;
    static {
        primitiveTypes = new HashMap<>();

        // Boxed to primitive
        primitiveTypes.put(Boolean.class, boolean.class);
        primitiveTypes.put(Byte.class, byte.class);
        primitiveTypes.put(Character.class, char.class);
        primitiveTypes.put(Short.class, short.class);
        primitiveTypes.put(Integer.class, int.class);
        primitiveTypes.put(Float.class, float.class);
        primitiveTypes.put(Long.class, long.class);
        primitiveTypes.put(Double.class, double.class);

        // Primitive to primitive as well
        primitiveTypes.put(boolean.class, boolean.class);
        primitiveTypes.put(byte.class, byte.class);
        primitiveTypes.put(char.class, char.class);
        primitiveTypes.put(short.class, short.class);
        primitiveTypes.put(int.class, int.class);
        primitiveTypes.put(float.class, float.class);
        primitiveTypes.put(long.class, long.class);
        primitiveTypes.put(double.class, double.class);
    }

    public static void invokeStatic(String str, String methodName, Object... args) {
        try {
            Class<?> clazz = Class.forName(str);

            Class<?>[] classArray = new Class<?>[3];
            for (int i = 0; i < 3; i++) {
                Object object = args[i];
                Class<?> cls = null;
                if (object != null && (object instanceof ReflectUtil.TypedArg)) {
                    cls = ((ReflectUtil.TypedArg) object).type;
                } else if (object != null) {
                    cls = object.getClass();
                }
                classArray[i] = cls;
            }
            
            Method method = null;
            while (true) {
                if (method == null) {

                    // Search the declared methods of the current class for a matching signature
                    Method[] declaredMethods = clazz.getDeclaredMethods();
                    if (methodName == null) {
                        throw new NullPointerException(StringDecoder.decode(""));
                    }
                    for (Method candidate : declaredMethods) {
                        if (candidate.getName().equals(methodName)
                                && matchParams(candidate.getParameterTypes(), classArray)) {
                            method = candidate;
                            break;
                        }
                    }

                    if (method == null) {
                        if (clazz.getSuperclass() == null) {
                            throw new NoSuchMethodException();
                        }
                        clazz = clazz.getSuperclass();
                    }
                } else {
                    method.setAccessible(true);
                    Object[] objArray = new Object[3];
                    for (int i2 = 0; i2 < 3; i2++) {
                        Object object2 = args[i2];
                        if (object2 == null || !(object2 instanceof ReflectUtil.TypedArg)) {
                            objArray[i2] = object2;
                        } else {
                            objArray[i2] = ((ReflectUtil.TypedArg) object2).value;
                        }
                    }
                    method.invoke(null, objArray);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }
    private static boolean matchParams(Class<?>[] paramTypes, Class<?>[] argTypes) {
        if (paramTypes == null) {
            return false;
        }

        // Check number of values
        if (paramTypes.length != 3) {
            return false;
        }

        for (int i = 0; i < paramTypes.length; i++) {
            if (!paramTypes[i].isAssignableFrom(argTypes[i])
                    && !(primitiveTypes.containsKey(paramTypes[i])
                    && primitiveTypes.get(paramTypes[i]).equals(primitiveTypes.get(argTypes[i])))) {
                return false;
            }
        }

        return true;
    }
    public static final class TypedArg<T> {
        public Class<? extends T> type;
        public T value;
    }


}

/*
 * Provides reflection and call-site helpers. The field and method lookups search the given class
 * and then each superclass in turn, making the first match accessible. The typed field readers
 * build on that lookup and return a caller-supplied default instead of throwing when the class,
 * field or value cannot be used. The stack helpers create a throwaway exception and read the frame
 * just below their own, which is the caller's, to report its class, file, method or line.
 */
package com.syrovia.common;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 对象信息获取类
 */
public abstract class DzClass {
    public final static DzLog Log = DzLog.getLog("DzClass");

    // 获取一个类的简单名称（去掉包名部分）
    public static String getSimpleName(String clazzName) {
        // If DzFile.getExtName returns a non-empty string for the name, the result is that string
        // without its first character. Otherwise, including for null or empty input, the name
        // comes back unchanged.
        if (!TextUtils.isEmpty(clazzName)) {
            String ext = DzFile.getExtName(clazzName);
            if (!TextUtils.isEmpty(ext)) {
                clazzName = ext.substring(1);
            }
        }
        return clazzName;
    }

    // 获取一个类的简单名称
    public static String getSimpleName(Class<?> clazz) {
        // Sends the class's own simple name through the string form; a null class gives null.
        return (clazz == null) ? null : getSimpleName(clazz.getSimpleName());
    }

    // 获取一个成员变量
    public static Field getField(Class<?> clazz, String fieldName) {
        // Searches clazz, then its superclass, and so on upward. Any failure at one level,
        // including a null name, moves the search up one class, and passing the top of the
        // hierarchy returns null. A field in a subclass hides a field of the same name higher up.
        if (clazz == null) {
            return null;
        }

        try {
            Field field = clazz.getDeclaredField(fieldName);
            if (field != null) {
                field.setAccessible(true);
                return field;
            }
        } catch (java.lang.NoSuchFieldException e) {
            // ignore
        } catch (java.lang.Exception e) {
            // ignore
        }

        return getField(clazz.getSuperclass(), fieldName);
    }

    // 获取一个整型成员变量
    public static int getFieldInt(Object o, String fieldName) {
        return getFieldInt(null, o, fieldName, 0);
    }

    // 获取一个整型成员变量
    public static int getFieldInt(Object o, String fieldName, int defaultValue) {
        return getFieldInt(null, o, fieldName, defaultValue);
    }

    // 获取一个整型成员变量
    public static int getFieldInt(Class<?> clazz, Object o, String fieldName) {
        return getFieldInt(clazz, o, fieldName, 0);
    }

    // 获取一个整型成员变量
    public static int getFieldInt(Class<?> clazz, Object o, String fieldName, int defaultValue) {
        // With no explicit class, the object's runtime class is searched. Passing a class with a
        // null object reads a static field.
        if ((o != null) && (clazz == null)) {
            clazz = o.getClass();
        }

        if (clazz != null) {
            Field field = getField(clazz, fieldName);
            if (field != null) {
                try {
                    // Any failure returns defaultValue: an instance field read with a null object,
                    // or a field whose type cannot widen to int, such as a long or a String.
                    return field.getInt(o);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }

        return defaultValue;
    }

    // 获取一个逻辑型成员变量
    public static boolean getFieldBoolean(Object o, String fieldName) {
        return getFieldBoolean(null, o, fieldName, false);
    }

    // 获取一个逻辑型成员变量
    public static boolean getFieldBoolean(Object o, String fieldName, boolean defaultValue) {
        return getFieldBoolean(null, o, fieldName, defaultValue);
    }

    // 获取一个逻辑型成员变量
    public static boolean getFieldBoolean(Class<?> clazz, Object o, String fieldName) {
        return getFieldBoolean(clazz, o, fieldName, false);
    }

    // 获取一个逻辑型成员变量
    public static boolean getFieldBoolean(Class<?> clazz, Object o, String fieldName, boolean defaultValue) {
        if ((o != null) && (clazz == null)) {
            clazz = o.getClass();
        }

        if (clazz != null) {
            Field field = getField(clazz, fieldName);
            if (field != null) {
                try {
                    // getBoolean accepts only boolean fields; a field of any other type returns
                    // defaultValue.
                    return field.getBoolean(o);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }

        return defaultValue;
    }

    // 获取一个浮点型成员变量
    public static float getFieldFloat(Object o, String fieldName) {
        return getFieldFloat(null, o, fieldName, 0);
    }

    // 获取一个浮点型成员变量
    public static float getFieldFloat(Object o, String fieldName, float defaultValue) {
        return getFieldFloat(null, o, fieldName, defaultValue);
    }

    // 获取一个浮点型成员变量
    public static float getFieldFloat(Class<?> clazz, Object o, String fieldName) {
        return getFieldFloat(clazz, o, fieldName, 0);
    }

    // 获取一个浮点型成员变量
    public static float getFieldFloat(Class<?> clazz, Object o, String fieldName, float defaultValue) {
        if ((o != null) && (clazz == null)) {
            clazz = o.getClass();
        }

        if (clazz != null) {
            Field field = getField(clazz, fieldName);
            if (field != null) {
                try {
                    // getFloat widens smaller numeric types, so an int field holding 3 reads as
                    // 3.0; a double field cannot narrow and returns defaultValue.
                    return field.getFloat(o);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }

        return defaultValue;
    }

    // 获取一个对象类型的成员变量
    public static Object getFieldObject(Object o, String fieldName) {
        return getFieldObject(null, o, fieldName, null);
    }

    // 获取一个对象类型的成员变量
    public static Object getFieldObject(Object o, String fieldName, Object defaultValue) {
        return getFieldObject(null, o, fieldName, defaultValue);
    }

    // 获取一个对象类型的成员变量
    public static Object getFieldObject(Class<?> clazz, Object o, String fieldName) {
        return getFieldObject(clazz, o, fieldName, null);
    }

    // 获取一个对象类型的成员变量
    public static Object getFieldObject(Class<?> clazz, Object o, String fieldName, Object defaultValue) {
        if ((o != null) && (clazz == null)) {
            clazz = o.getClass();
        }

        if (clazz != null) {
            Field field = getField(clazz, fieldName);
            if (field != null) {
                try {
                    // A found field that holds null returns null, not defaultValue; the default
                    // applies only when the lookup or the read fails.
                    return field.get(o);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }

        return defaultValue;
    }

    /**
     * Walks the superclasses the same way getField does, matching the exact parameter types;
     * returns null when no class in the chain declares the method.
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }

        Method m = null;
        try {
            m = clazz.getDeclaredMethod(methodName, parameterTypes);

            if (m != null) {
                m.setAccessible(true);
                return m;
            }
        } catch (java.lang.NoSuchMethodException e) {
        } catch (java.lang.Exception e) {
            // ignore
        }

        return getMethod(clazz.getSuperclass(), methodName, parameterTypes);
    }
    public static Object invokeMethod(Method m, Object o, Object... parameterValues) {
        // Returns null for a null method and after logging any reflective failure, but also when
        // the target is void or itself returns null, so a null result alone does not tell these
        // cases apart. Exceptions thrown by the target arrive wrapped in InvocationTargetException
        // and are logged, not rethrown.
        if (m != null) {
            try {
                return m.invoke(o, parameterValues);
            } catch (IllegalArgumentException e) {
                Log.e("", "DzClass.invokeMethod(%s, %s, ..) failed for IllegalArgumentException %s", m.getName(), o, e.toString());
            } catch (IllegalAccessException e) {
                Log.e("", "DzClass.invokeMethod(%s, %s, ..) failed for IllegalAccessException %s", m.getName(), o, e.toString());
            } catch (InvocationTargetException e) {
                Log.e("", "DzClass.invokeMethod(%s, %s, ..) failed for InvocationTargetException %s", m.getName(), o, e.toString());
            }
        }

        return null;
    }

    // 获取当前函数调用时的文件名、行号及函数名
    public static String getFileLineMethod() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        StringBuffer toStringBuffer = new StringBuffer("[").append(traceElement.getFileName()).append(" | ").append(traceElement.getLineNumber())
                .append(" | ").append(traceElement.getMethodName()).append("]");
        return toStringBuffer.toString();
    }
    // 获取当前函数调用时的类名、行号及函数名
    public static String getClassLineMethod() {
        // Reads the same caller frame, but shows the fully qualified class name instead of the
        // file name.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        StringBuffer toStringBuffer = new StringBuffer("[").append(traceElement.getClassName()).append(" | ").append(traceElement.getLineNumber())
                .append(" | ").append(traceElement.getMethodName()).append("]");
        return toStringBuffer.toString();
    }

    // 获取当前类名
    public static String clazz() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getClassName();
    }

    // 获取当前类名（去掉包名部分）
    public static String clazzName() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        String clazz = traceElement.getClassName();
        // lastIndexOf gives -1 when there is no dot, so the whole name is kept; com.a.Outer$Inner
        // becomes Outer$Inner.
        return clazz.substring(clazz.lastIndexOf(".") + 1);
    }

    // 获取当前文件名
    public static String file() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getFileName();
    }

    // 获取当前函数名
    public static String func() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getMethodName();
    }

    // 获取当前代码行
    public static int line() {
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
        return traceElement.getLineNumber();
    }

}

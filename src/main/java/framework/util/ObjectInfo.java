/*
 * Reads an object's instance field names and, by name, their values through public getters, using
 * reflection.
 */
package framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe：通过反射读取对象的属性名和属性值
 */
public class ObjectInfo {

	/**
	 * 获取对象声明的属性名（不含静态常量）
	 */
	public static String[] getFiledName(Object o) {
		// getDeclaredFields covers only the runtime class itself, so inherited fields are not
		// listed.
		Field[] fields = o.getClass().getDeclaredFields();
		List<String> fieldNames = new ArrayList<String>();
		for (int i = 0; i < fields.length; i++) {
			if (Modifier.isStatic(fields[i].getModifiers()) || fields[i].isSynthetic())
				continue;
			fieldNames.add(fields[i].getName());
		}
		return fieldNames.toArray(new String[fieldNames.size()]);
	}

	/**
	 * 根据属性名通过getter获取属性值，没有getter时返回null
	 */
	public static Object getFieldValueByName(String fieldName, Object o) {
		try {
			// For a field called name the getter sought is getName; a missing getter, an empty
			// name or a throwing getter all end in the catch and give null.
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String getter = "get" + firstLetter + fieldName.substring(1);
			Method method = o.getClass().getMethod(getter, new Class[] {});
			return method.invoke(o, new Object[] {});
		} catch (Exception e) {
			return null;
		}
	}
}

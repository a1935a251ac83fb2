package framework.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Resets instance fields declared on actionClass only, not inherited fields.
 */
public class FrameworkUtils {
	/**
	 * 通过反射将对象置空。
	 * @param object
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 */
	public static <T> void finalize(T object, Class<T> actionClass)
			throws IllegalArgumentException, IllegalAccessException {
		Field[] arrField = actionClass.getDeclaredFields();
		for (int i = 0; i < arrField.length; i++) {
			Field f = arrField[i];
			f.setAccessible(true);
			String strModify = Modifier.toString(f.getModifiers());
			// 排除常量
			if(strModify.lastIndexOf("static") < 0){
				String strType = f.getType().toString();
				
				// 排除参数AtomicInteger，参数代表当前状态
				if(strType.endsWith("AtomicInteger")){
					continue;
				}else if(strType.equals("int") ||
						strType.equals("long") ||
						strType.equals("class java.lang.Integer")){
					// Long wrapper fields fall to null below.
					f.set(object, 0);
				}else if(strType.endsWith("float") ||
						strType.endsWith("double")){
					// a Double cannot be narrowed into a float field
					f.set(object, strType.endsWith("float") ? (Object) 0f : (Object) 0d);
				}else if(strType.endsWith("boolean")){
					f.set(object, false);
				}else if(f.getType().isPrimitive()){
					// short, byte and char
					f.set(object, strType.equals("char") ? (Object) '\0' : (Object) (byte) 0);
				}else{
					f.set(object, null);
				}
			}
		}
	}
}

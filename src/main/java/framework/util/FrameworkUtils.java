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
				}else if(strType.endsWith("int") ||
						strType.endsWith("long") ||
						strType.endsWith("Integer")){
					// Long and Integer wrapper fields fall to null below, because their names end
					// in Long and Integer with capital letters.
					f.set(object, 0);
				}else if(strType.endsWith("float") ||
						strType.endsWith("double")){
					// a Double cannot be narrowed into a float field
					f.set(object, strType.endsWith("float") ? (Object) 0f : (Object) 0d);
				}else if(strType.endsWith("boolean")){
					f.set(object, false);
				}else{
					// Primitive types not listed here, such as short, byte or char, reach this
					// branch and make set throw.
					f.set(object, null);
				}
			}
		}
	}
}

/*
 * Field annotation, readable at runtime through reflection, that gives the XML element name the
 * field maps to.
 */
package framework.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指代XML节点的名称，作用于field。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElementName{
	String value();
}

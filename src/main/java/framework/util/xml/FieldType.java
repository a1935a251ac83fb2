package framework.util.xml;

/**
 * FieldType:指代实现序列化的域类型;Collection类型是指Iterable类, e.g.,Collection,Vector,ArrayList等。
 */
public enum FieldType { NotDefined, PseudoPrimitive, Composite, Collection }

/*
 * A Serializable type with a fixed serialVersionUID of 1 and no fields.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**
 * 车险保单信息；目前没有代码读取它的成员。
 */
public class PolicyInforBean implements Serializable {
	private static final long serialVersionUID = 1L;
}

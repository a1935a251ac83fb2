/*
 * An empty Serializable type with a fixed serialVersionUID and no fields.
 */
package com.brarivio.palm.bean;

import java.io.Serializable;

/**
 * 商业险险别；目前没有代码读取它的成员。
 */
public class InsureLabelBean implements Serializable {
	private static final long serialVersionUID = 1L;
}

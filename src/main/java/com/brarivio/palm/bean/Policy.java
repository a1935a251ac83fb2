package com.brarivio.palm.bean;

/**
 * Has no accessors or constructor, so both fields stay null.
 */
public class Policy {
	private String value;
	private String label;
}

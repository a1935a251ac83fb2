/*
 * Empty placeholder class with no fields or methods.
 */
package com.brarivio.palm.activity;

public class TestActivity{
}

/*
 * Reads the aapt source as text, turning each class header into the current type and each int
 * constant into a type/name key with its value. The compiled R is then read by reflection for the
 * same keys, and names found on only one side are dropped before the two maps are compared.
 */
package com.brarivio.palm;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** Every resource that aapt's R (target/android/R-check, not compiled) and the committed R.java both name has one id. */
public class RCheckTest {
	@Test
	public void aaptIdsAgreeWithCommittedR() throws Exception {
		// The buildDir system property replaces the default target folder.
		String src = new String(Files.readAllBytes(Paths.get(System.getProperty("buildDir", "target"), "android/R-check/R.java")), "UTF-8");
		Map<String, Integer> aapt = new TreeMap<String, Integer>();
		String type = null;
		// Group 1 matches a class header; groups 2 and 3 match an int constant, so a constant logo
		// inside class drawable is keyed drawable/logo.
		Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+)=0x([0-9a-f]+);").matcher(src);
		while (m.find()) {
			// Parsing as long and then casting accepts eight-digit hex values with the top bit
			// set, which Integer.parseInt would reject.
			if (m.group(1) != null) type = m.group(1);
			else aapt.put(type + "/" + m.group(2), (int) Long.parseLong(m.group(3), 16));
		}
		Map<String, Integer> both = new TreeMap<String, Integer>();
		for (Class<?> c : R.class.getDeclaredClasses()) {
			for (Field f : c.getDeclaredFields()) {
				String key = c.getSimpleName() + "/" + f.getName();
				// The int check leaves out int[] fields, and aapt's keys limit the compiled side
				// to shared names.
				if (f.getType() == int.class && aapt.containsKey(key)) {
					both.put(key, f.getInt(null));
				}
			}
		}
		aapt.keySet().retainAll(both.keySet());
		assertEquals(aapt, both);
	}
}

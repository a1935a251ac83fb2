package com.brarivio.palm.backend;

/**
 * Stand-in for the app's backend: answers one backend method. The answer is written as JSON (fastjson), a
 * byte[] as raw bytes, a String as text (UTF-8).
 */
@FunctionalInterface
public interface Handler {
	Object answer(Call call) throws Exception;
}

package com.brarivio.palm;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Keeps org.apache.http out of the Robolectric sandbox: android-all holds a few old classes of that package, which
 * would otherwise shadow httpclient 4.5's own.
 */
public class PalmTestRunner extends RobolectricTestRunner {
	public PalmTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Builds on the default configuration, so only org.apache.http comes from the test
		// classpath instead of the sandbox.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.build();
	}
}

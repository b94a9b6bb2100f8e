package com.MiriVia.Sky_Sports;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the app's HTTP client taken whole from httpclient on the class path. Left to
 * itself the sandbox mixes in android-all's own few org.apache.http classes, and HTTPS then fails
 * on android-all's SSLSocketFactory, which httpclient can't use.
 */
public class AppRunner extends RobolectricTestRunner {

	public AppRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The class named as well sets this sandbox apart from the plain runner's, which Robolectric
		// would otherwise reuse, as it tells sandboxes apart by classes and not by packages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}

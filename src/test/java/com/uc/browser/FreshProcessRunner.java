package com.uc.browser;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with each test in a sandbox of its own: the program's classes are loaded afresh for every
 * test, as a new process would load them. Robolectric shares one sandbox between the tests of the same
 * configuration, so the program's process-wide state (singletons, the data folder DeviceInfo keeps, the
 * home page's widget views) would otherwise carry over from one test's start into the next.
 */
public class FreshProcessRunner extends RobolectricTestRunner {

    public FreshProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // A name no class has: it only makes the sandbox key, and so the sandbox, the test's own.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("process.of." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }
}

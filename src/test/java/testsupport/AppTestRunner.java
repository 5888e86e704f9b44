/*
 * Makes Robolectric leave the packages backend and stb to the ordinary class loader instead of
 * loading them again inside each test's sandbox. Static state in those packages, such as the
 * server that Backend.startOnce keeps, is therefore one per JVM rather than one per sandbox, so a
 * later test reuses the open port instead of binding it again.
 */
package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that keeps the stand-in servers (packages backend and stb) out of the
 * sandbox class loaders, so one server instance serves every test of the run.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquirePackage("stb")
                .build();
    }
}

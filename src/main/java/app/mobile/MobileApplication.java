/*
 * Application subclass that publishes itself in instance and builds the AppComponent at startup.
 */
package app.mobile;

import android.app.Application;

/**
 * Creates the app's one object graph.
 */
public class MobileApplication extends Application {

    public static MobileApplication instance;

    public AppComponent component;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static fields stay null until onCreate runs, so
        // MobileApplication.instance.component cannot be read earlier.
        instance = this;
        component = new AppComponent(this);
    }
}

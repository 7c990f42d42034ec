/*
 * Declares one getter per shared service, so callers depend on this interface and not on the
 * Application class that supplies the services.
 */
package core.kit.base.locator;

import core.kit.base.services.AppConfig;
import core.kit.base.services.AppSettings;
import core.kit.base.services.EventTracker;
import core.kit.base.services.NetworkMonitor;

/**
 * Hands out the application-wide services; the Application implements it and activities forward
 * their lookups to it.
 */
public interface ServiceLocator {

    EventTracker getEventTracker();

    AppConfig getAppConfig();

    AppSettings getAppSettings();

    NetworkMonitor getNetworkMonitor();
}

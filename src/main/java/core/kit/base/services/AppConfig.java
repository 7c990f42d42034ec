package core.kit.base.services;

/** The application's configuration service, handed out by ServiceLocator. */
public class AppConfig {
}

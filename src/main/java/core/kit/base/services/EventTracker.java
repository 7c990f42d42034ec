package core.kit.base.services;

/** The application's analytics event service, handed out by ServiceLocator. */
public class EventTracker {
}

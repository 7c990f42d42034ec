package shared.support.app.component;

/** The application component for navigation between content screens, handed out by ComponentProvider. */
public interface ContentNavigator {
}

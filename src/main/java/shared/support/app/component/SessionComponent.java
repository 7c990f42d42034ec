package shared.support.app.component;

/** The application component for the current browsing session, handed out by ComponentProvider. */
public interface SessionComponent {
}

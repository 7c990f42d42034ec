package shared.support.app.component;

/** The application component for the user interface, handed out by ComponentProvider. */
public interface UiComponent {
}

package shared.support.app.component;

/** The application component for the settings, handed out by ComponentProvider. */
public interface SettingsComponent {
}

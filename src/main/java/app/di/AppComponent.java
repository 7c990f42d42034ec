/*
 * The type that DaggerAppComponent's builder returns; it declares no members of its own.
 */
package app.di;

public interface AppComponent {
}

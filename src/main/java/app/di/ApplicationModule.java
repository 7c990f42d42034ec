/*
 * Has no members; the factories built from it store it but do not read it.
 */
package app.di;

public class ApplicationModule {
}

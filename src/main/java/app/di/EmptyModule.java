/*
 * Has no members; the preferences factories take it, store it and do not read it.
 */
package app.di;

public class EmptyModule {
}

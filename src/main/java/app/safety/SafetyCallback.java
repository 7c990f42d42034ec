/*
 * Empty marker type that the safety classes cast to TabListener to report results.
 */
package app.safety;

public interface SafetyCallback {
}

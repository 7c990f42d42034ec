/*
 * Declares an empty class with no fields and no methods.
 */
package app.download.extra;

public class DownloadOptions {
}

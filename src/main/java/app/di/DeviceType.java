/*
 * Three device size classes: a phone and two tablet sizes.
 */
package app.di;

public enum DeviceType {PHONE, TABLET_7_INCH, TABLET_10_INCH}

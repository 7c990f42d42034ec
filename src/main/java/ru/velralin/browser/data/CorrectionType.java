/*
 * Four correction kinds: none, manual, and automatic, either reversable or not.
 */
package ru.velralin.browser.data;

public enum CorrectionType {
    NONE,
    MANUAL,
    AUTOMATIC_REVERSABLE,
    AUTOMATIC_NON_REVERSABLE;
}

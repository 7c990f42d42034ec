/*
 * Empty interface; implementers have no methods to supply.
 */
package ui.skin;

public interface SkinListener {
}

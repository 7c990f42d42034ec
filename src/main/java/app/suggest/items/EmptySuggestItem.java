package app.suggest.items;

/** Placeholder standing between the previous and the next tab. */
public class EmptySuggestItem extends SuggestItem {

  /**
   * The blank title and null icons mark this item as the gap between its neighbours.
   */
  public EmptySuggestItem() {
    super("", 0L, null, null, false);
  }
}

package suggest.data;

/**
 * Suggest source.
 */
public interface SuggestSource {
}

// Stand-in for Mantle's slimeknights.mantle.data.predicate.IJsonPredicate, written from the mod's calls.
package slimeknights.mantle.data.predicate;

/**
 * A test on a T that can be read from JSON.
 */
public interface IJsonPredicate<T> {
    boolean matches(T input);

    /** A predicate matching exactly what this one does not. */
    default IJsonPredicate<T> inverted() {
        return new PredicateRegistry.Inverted<>(this);
    }
}

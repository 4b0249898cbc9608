// Stand-in for Mantle's slimeknights.mantle.data.predicate.IJsonPredicate, written from the mod's calls.
package slimeknights.mantle.data.predicate;

import com.google.gson.JsonObject;

/**
 * A test on a T that can be read from and written to JSON.
 */
public interface IJsonPredicate<T> {
    boolean matches(T input);

    /** A predicate matching exactly what this one does not. */
    default IJsonPredicate<T> inverted() {
        return new PredicateRegistry.Inverted<>(this);
    }

    /** This predicate as a JSON object with its "type". */
    JsonObject serialize();
}

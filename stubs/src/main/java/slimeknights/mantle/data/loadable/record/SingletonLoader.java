// Stand-in for Mantle's slimeknights.mantle.data.loadable.record.SingletonLoader, written from the mod's calls.
package slimeknights.mantle.data.loadable.record;

import com.google.gson.JsonObject;

import slimeknights.mantle.util.typed.TypedMap;

/**
 * Reads every object as the one instance.
 */
public class SingletonLoader<T> implements RecordLoadable<T> {
    private final T instance;

    public SingletonLoader(T instance) {
        this.instance = instance;
    }

    @Override
    public T deserialize(JsonObject json, TypedMap context) {
        return instance;
    }
}

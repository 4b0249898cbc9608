// Stand-in for Mantle's slimeknights.mantle.registration.object.EnumObject, written from the mod's calls.
package slimeknights.mantle.registration.object;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

/**
 * One registered value per enum constant, looked up when asked (so it can be made before the
 * registry fills).
 */
public class EnumObject<K extends Enum<K>, V> {
    private final Map<K, Supplier<? extends V>> map;

    /** The entries keep the order of the given map. */
    public EnumObject(Map<K, ? extends Supplier<? extends V>> map) {
        this.map = new LinkedHashMap<>(map);
    }

    /** The value for key, or null when key has none. */
    @Nullable
    public V get(K key) {
        Supplier<? extends V> supplier = map.get(key);
        return supplier == null ? null : supplier.get();
    }

    public void forEach(Consumer<? super V> consumer) {
        for (Supplier<? extends V> supplier : map.values()) {
            consumer.accept(supplier.get());
        }
    }
}

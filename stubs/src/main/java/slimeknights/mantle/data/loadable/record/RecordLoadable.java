// Stand-in for Mantle's slimeknights.mantle.data.loadable.record.RecordLoadable, written from the mod's calls.
package slimeknights.mantle.data.loadable.record;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.util.typed.TypedMap;

/**
 * A value stored as a JSON object, one key per field.
 */
public interface RecordLoadable<T> extends Loadable<T> {
    /** Reads the value from its object; context holds values that are not in the JSON. */
    T deserialize(JsonObject json, TypedMap context);

    /** Reads the value from its object with an empty context. */
    default T deserialize(JsonObject json) {
        return deserialize(json, TypedMap.EMPTY);
    }

    @Override
    default T convert(JsonElement element, String key) {
        if (!element.isJsonObject()) {
            throw new JsonSyntaxException("Expected " + key + " to be an object, was " + element);
        }
        return deserialize(element.getAsJsonObject());
    }

    /** A loader reading the fields in order and passing their values to constructor. */
    private static <T> RecordLoadable<T> of(List<LoadableField<?, ? super T>> fields, Function<Object[], T> constructor) {
        // Only reads JSON; Mantle's record loaders also write the value back to JSON and to the
        // network buffer.
        return new RecordLoadable<>() {
            @Override
            public T deserialize(JsonObject json, TypedMap context) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = fields.get(i).get(json, context);
                }
                return constructor.apply(values);
            }
        };
    }

    @SuppressWarnings("unchecked")
    static <T, A> RecordLoadable<T> create(LoadableField<A, ? super T> a, Function<A, T> constructor) {
        return of(List.of(a), v -> constructor.apply((A) v[0]));
    }

    @SuppressWarnings("unchecked")
    static <T, A, B> RecordLoadable<T> create(LoadableField<A, ? super T> a, LoadableField<B, ? super T> b, BiFunction<A, B, T> constructor) {
        return of(List.of(a, b), v -> constructor.apply((A) v[0], (B) v[1]));
    }

    @SuppressWarnings("unchecked")
    static <T, A, B, C> RecordLoadable<T> create(
            LoadableField<A, ? super T> a,
            LoadableField<B, ? super T> b,
            LoadableField<C, ? super T> c,
            Function3<A, B, C, T> constructor) {
        return of(List.of(a, b, c), v -> constructor.apply((A) v[0], (B) v[1], (C) v[2]));
    }

    @SuppressWarnings("unchecked")
    static <T, A, B, C, D> RecordLoadable<T> create(
            LoadableField<A, ? super T> a,
            LoadableField<B, ? super T> b,
            LoadableField<C, ? super T> c,
            LoadableField<D, ? super T> d,
            Function4<A, B, C, D, T> constructor) {
        return of(List.of(a, b, c, d), v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3]));
    }

    @SuppressWarnings("unchecked")
    static <T, A, B, C, D, E> RecordLoadable<T> create(
            LoadableField<A, ? super T> a,
            LoadableField<B, ? super T> b,
            LoadableField<C, ? super T> c,
            LoadableField<D, ? super T> d,
            LoadableField<E, ? super T> e,
            Function5<A, B, C, D, E, T> constructor) {
        return of(List.of(a, b, c, d, e), v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4]));
    }

    @SuppressWarnings("unchecked")
    static <T, A, B, C, D, E, F> RecordLoadable<T> create(
            LoadableField<A, ? super T> a,
            LoadableField<B, ? super T> b,
            LoadableField<C, ? super T> c,
            LoadableField<D, ? super T> d,
            LoadableField<E, ? super T> e,
            LoadableField<F, ? super T> f,
            Function6<A, B, C, D, E, F, T> constructor) {
        return of(List.of(a, b, c, d, e, f), v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5]));
    }

    @SuppressWarnings("unchecked")
    static <T, A, B, C, D, E, F, G> RecordLoadable<T> create(
            LoadableField<A, ? super T> a,
            LoadableField<B, ? super T> b,
            LoadableField<C, ? super T> c,
            LoadableField<D, ? super T> d,
            LoadableField<E, ? super T> e,
            LoadableField<F, ? super T> f,
            LoadableField<G, ? super T> g,
            Function7<A, B, C, D, E, F, G, T> constructor) {
        return of(List.of(a, b, c, d, e, f, g), v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6]));
    }

    @SuppressWarnings("unchecked")
    static <T, A, B, C, D, E, F, G, H> RecordLoadable<T> create(
            LoadableField<A, ? super T> a,
            LoadableField<B, ? super T> b,
            LoadableField<C, ? super T> c,
            LoadableField<D, ? super T> d,
            LoadableField<E, ? super T> e,
            LoadableField<F, ? super T> f,
            LoadableField<G, ? super T> g,
            LoadableField<H, ? super T> h,
            Function8<A, B, C, D, E, F, G, H, T> constructor) {
        return of(List.of(a, b, c, d, e, f, g, h), v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7]));
    }

    @SuppressWarnings("unchecked")
    static <T, A, B, C, D, E, F, G, H, I> RecordLoadable<T> create(
            LoadableField<A, ? super T> a,
            LoadableField<B, ? super T> b,
            LoadableField<C, ? super T> c,
            LoadableField<D, ? super T> d,
            LoadableField<E, ? super T> e,
            LoadableField<F, ? super T> f,
            LoadableField<G, ? super T> g,
            LoadableField<H, ? super T> h,
            LoadableField<I, ? super T> i,
            Function9<A, B, C, D, E, F, G, H, I, T> constructor) {
        return of(List.of(a, b, c, d, e, f, g, h, i), v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8]));
    }

    @SuppressWarnings("unchecked")
    static <T, A, B, C, D, E, F, G, H, I, J, K> RecordLoadable<T> create(
            LoadableField<A, ? super T> a,
            LoadableField<B, ? super T> b,
            LoadableField<C, ? super T> c,
            LoadableField<D, ? super T> d,
            LoadableField<E, ? super T> e,
            LoadableField<F, ? super T> f,
            LoadableField<G, ? super T> g,
            LoadableField<H, ? super T> h,
            LoadableField<I, ? super T> i,
            LoadableField<J, ? super T> j,
            LoadableField<K, ? super T> k,
            Function11<A, B, C, D, E, F, G, H, I, J, K, T> constructor) {
        return of(List.of(a, b, c, d, e, f, g, h, i, j, k), v -> constructor.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6], (H) v[7], (I) v[8], (J) v[9], (K) v[10]));
    }

    @FunctionalInterface
    interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    @FunctionalInterface
    interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    @FunctionalInterface
    interface Function5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }

    @FunctionalInterface
    interface Function6<A, B, C, D, E, F, R> {
        R apply(A a, B b, C c, D d, E e, F f);
    }

    @FunctionalInterface
    interface Function7<A, B, C, D, E, F, G, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g);
    }

    @FunctionalInterface
    interface Function8<A, B, C, D, E, F, G, H, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h);
    }

    @FunctionalInterface
    interface Function9<A, B, C, D, E, F, G, H, I, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i);
    }

    @FunctionalInterface
    interface Function11<A, B, C, D, E, F, G, H, I, J, K, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k);
    }
}

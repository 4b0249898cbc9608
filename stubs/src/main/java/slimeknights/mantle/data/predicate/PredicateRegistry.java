// Part of the stand-in for Mantle's predicates (slimeknights.mantle.data.predicate): the loader registry behind DamageSourcePredicate.LOADER and LivingEntityPredicate.LOADER, written from the mod's calls.
package slimeknights.mantle.data.predicate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;

/**
 * Reads a predicate on T by its "type" from the loaders registered here.
 * "mantle:and" / "mantle:or" ({"predicates": [...]}) and "mantle:inverted" ({"inverted": {...}})
 * are known to every registry.
 */
public class PredicateRegistry<T> implements Loadable<IJsonPredicate<T>> {
    private final String name;
    private final Map<String, Function<JsonObject, IJsonPredicate<T>>> loaders = new HashMap<>();

    /** name is what error messages call these predicates. */
    public PredicateRegistry(String name) {
        this.name = name;
        register("mantle:and", json -> new And<>(list(1).convert(require(json, "predicates"), "predicates")));
        register("mantle:or", json -> new Or<>(list(1).convert(require(json, "predicates"), "predicates")));
        register("mantle:inverted", json -> convert(require(json, "inverted"), "inverted").inverted());
    }

    /** Reads the predicates whose "type" is type with loader. */
    public void register(String type, Function<JsonObject, IJsonPredicate<T>> loader) {
        loaders.put(type, loader);
    }

    @Override
    public IJsonPredicate<T> convert(JsonElement element, String key) {
        if (!element.isJsonObject()) {
            throw new JsonSyntaxException("Expected " + key + " to be an object, was " + element);
        }
        JsonObject json = element.getAsJsonObject();
        String type = StringLoadable.DEFAULT.convert(require(json, "type"), key + ".type");
        Function<JsonObject, IJsonPredicate<T>> loader = loaders.get(type);
        if (loader == null) {
            throw new JsonSyntaxException("Unknown " + name + " type '" + type + "' in " + key);
        }
        return loader.apply(json);
    }

    /** The element under key, failing when it is missing. */
    public static JsonElement require(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            throw new JsonSyntaxException("Missing required key '" + key + "'");
        }
        return element;
    }

    /** The tag of the given registry named by the "tag" string of json. */
    public static <R> TagKey<R> readTag(JsonObject json, ResourceKey<? extends Registry<R>> registry) {
        return TagKey.m_203882_(registry, ResourceLocation.parse(StringLoadable.DEFAULT.convert(require(json, "tag"), "tag")));
    }

    /** Matches when every child matches. */
    public record And<T>(List<IJsonPredicate<T>> children) implements IJsonPredicate<T> {
        @Override
        public boolean matches(T input) {
            for (IJsonPredicate<T> child : children) {
                if (!child.matches(input)) {
                    return false;
                }
            }
            return true;
        }
    }

    /** Matches when any child matches. */
    public record Or<T>(List<IJsonPredicate<T>> children) implements IJsonPredicate<T> {
        @Override
        public boolean matches(T input) {
            for (IJsonPredicate<T> child : children) {
                if (child.matches(input)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Matches when base does not. */
    public record Inverted<T>(IJsonPredicate<T> base) implements IJsonPredicate<T> {
        @Override
        public boolean matches(T input) {
            return !base.matches(input);
        }
    }

    /** "mantle:tag": test says whether the input is in the tag. */
    public record TagPredicate<T, R>(TagKey<R> tag, BiPredicate<T, TagKey<R>> test) implements IJsonPredicate<T> {
        @Override
        public boolean matches(T input) {
            return test.test(input, tag);
        }
    }

    /** A predicate without fields. */
    public record Simple<T>(Predicate<T> test) implements IJsonPredicate<T> {
        @Override
        public boolean matches(T input) {
            return test.test(input);
        }
    }
}

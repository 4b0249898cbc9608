// Part of the stand-in host: the tag contents loaded from the data packs
// (data/<ns>/tags/<registry folder>/<path>.json), nested tags ("#ns:path") expanded on lookup.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Tags {
    private static final Map<TagKey<?>, List<String>> VALUES = new HashMap<>();

    /** Adds values to a tag; replace drops what earlier packs gave it. */
    public static synchronized void add(TagKey<?> tag, List<String> values, boolean replace) {
        List<String> list = VALUES.computeIfAbsent(tag, t -> new ArrayList<>());
        if (replace) list.clear();
        list.addAll(values);
    }

    public static <T> boolean contains(TagKey<T> tag, ResourceLocation element, Set<TagKey<T>> elementTags) {
        return contains(tag, element, elementTags, new HashSet<>());
    }

    private static synchronized <T> boolean contains(TagKey<T> tag, ResourceLocation element, Set<TagKey<T>> elementTags, Set<TagKey<T>> seen) {
        if (elementTags.contains(tag)) return true;
        if (!seen.add(tag)) return false;
        for (String value : VALUES.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                if (contains(new TagKey<>(tag.registry(), new ResourceLocation(value.substring(1))), element, elementTags, seen)) {
                    return true;
                }
            } else if (element != null && new ResourceLocation(value).equals(element)) {
                return true;
            }
        }
        return false;
    }
}

// Stand-in for Minecraft's CompoundTag, written from the mod's calls: named values in an item's data.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, NumericTag.valueOf(value));
    }

    /** putBoolean */
    public void m_128379_(String key, boolean value) {
        tags.put(key, NumericTag.valueOf((byte) (value ? 1 : 0)));
    }

    /** put */
    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putFloat(String key, float value) {
        tags.put(key, NumericTag.valueOf(value));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    public int getInt(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsInt() : 0;
    }

    public float getFloat(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsFloat() : 0f;
    }

    public boolean getBoolean(String key) {
        return getInt(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    /** The compound under key; a new one is stored there when absent. */
    public CompoundTag getCompound(String key) {
        if (tags.get(key) instanceof CompoundTag c) return c;
        CompoundTag c = new CompoundTag();
        tags.put(key, c);
        return c;
    }

    /** The list under key; a new one is stored there when absent. */
    public ListTag getList(String key) {
        if (tags.get(key) instanceof ListTag l) return l;
        ListTag l = new ListTag();
        tags.put(key, l);
        return l;
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public String toString() {
        // SNBT, as an advancement icon's "nbt" holds it: {key:value,...}
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}

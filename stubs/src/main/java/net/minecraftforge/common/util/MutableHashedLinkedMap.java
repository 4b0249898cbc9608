// Stand-in for Forge's MutableHashedLinkedMap, written from the mod's calls: an insertion-ordered map.
package net.minecraftforge.common.util;

import java.util.LinkedHashMap;

public class MutableHashedLinkedMap<K, V> extends LinkedHashMap<K, V> {
}

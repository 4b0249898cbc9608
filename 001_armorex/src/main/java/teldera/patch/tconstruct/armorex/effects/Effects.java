/*
 * Caches MobEffect lookups by "namespace:path" string in a concurrent map, seeded with the
 * triggered effect at class initialization.
 */
package teldera.patch.tconstruct.armorex.effects;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;

import teldera.patch.tconstruct.armorex.register.EffectRegister;

/**
 * 效果静态缓存区域
 */
public class Effects {
    private static final Map<String, MobEffect> CACHE = new ConcurrentHashMap<>();

    static {
        CACHE.put("tconarmorex:triggered", EffectRegister.TRIGGERED.get());
    }


    /// 获取已缓存或者设置新缓存的Effect
    public static MobEffect getOrCreate(String path){
        return CACHE.computeIfAbsent(path, k -> {
            // A limit of 2 splits at the first colon only, so "a:b:c" gives "a" and "b:c". A
            // string with no colon leaves parts[1] out of range and throws.
            String[] parts = k.split(":", 2);
            return ForgeRegistries.MOB_EFFECTS.getValue(ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]));
        });
    }

}

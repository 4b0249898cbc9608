/*
 * Builds predicates that test a living entity against an entity-type tag named by a
 * "namespace:path" id. Each predicate is cached, so repeated ids return one shared instance.
 */
package teldera.patch.tconstruct.armorex.respchain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.entity.LivingEntityPredicate;

public class EntityTypePredicates {
	
	private static final Map<String, IJsonPredicate<LivingEntity>> CACHE = new ConcurrentHashMap<>();
	
	public static IJsonPredicate<LivingEntity> getOrCreate(String id) {
		return CACHE.computeIfAbsent(id, key -> {
			// The split rule is the same as for damage sources: only the first colon divides
			// namespace from path. An id without a colon throws when parts[1] is read.
			final String[] parts = key.split(":", 2);
			return LivingEntityPredicate.tag(TagKey.m_203882_(
					Registries.f_256939_,
					ResourceLocation.fromNamespaceAndPath(parts[0], parts[1])));
		});
	}
}

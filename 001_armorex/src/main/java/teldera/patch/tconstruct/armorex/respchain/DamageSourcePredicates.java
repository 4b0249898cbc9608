/*
 * Provides predicates that test a damage source against damage-type tags, plus a string-keyed
 * cache of such predicates. The named constants use either the Tinkers protection tags or this
 * mod's own tags. MELEE also requires a direct source, and ALL is the union of the five protection
 * categories. getOrCreate turns a "namespace:path" id into a tag predicate on first request and
 * caches it. Later requests for the same id get the same instance.
 */
package teldera.patch.tconstruct.armorex.respchain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;

import teldera.patch.tconstruct.armorex.TCAE;

import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.damage.DamageSourcePredicate;
import slimeknights.tconstruct.TConstruct;

public class DamageSourcePredicates {
	
	/**
	 * Both conditions must hold. A source carrying the melee tag still fails if it is indirect.
	 */
	public static final IJsonPredicate<DamageSource> MELEE = DamageSourcePredicate.and(
			DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/melee"))),
			DamageSourcePredicate.IS_INDIRECT.inverted()
	);
	public static final IJsonPredicate<DamageSource> PROJECTILE = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/projectile")));
	public static final IJsonPredicate<DamageSource> BLAST = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/blast")));
	public static final IJsonPredicate<DamageSource> FIRE = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/fire")));
	public static final IJsonPredicate<DamageSource> MAGIC = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TConstruct.getResource("protection/magic")));
	/**
	 * PHYSICS is tagged in this mod's namespace and is not included in ALL.
	 */
	public static final IJsonPredicate<DamageSource> PHYSICS = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TCAE.get("physics")));
	/**
	 * Matches when any one of melee, projectile, blast, fire or magic matches. PHYSICS and the
	 * three bypass tags are left out.
	 */
	public static final IJsonPredicate<DamageSource> ALL = DamageSourcePredicate.or(MELEE, PROJECTILE, BLAST, FIRE, MAGIC);
	public static final IJsonPredicate<DamageSource> BYPASSES_REDUCTION = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TCAE.get("bypasses_reduction")));
	public static final IJsonPredicate<DamageSource> BYPASSES_BLOCKING = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TCAE.get("bypasses_blocking")));
	public static final IJsonPredicate<DamageSource> BYPASSES_PROTECTION = DamageSourcePredicate.tag(TagKey.m_203882_(Registries.f_268580_, TCAE.get("bypasses_protection")));
	
	/**
	 * A concurrent map lets computeIfAbsent build each missing predicate once, even when several
	 * threads request it.
	 */
	private static final Map<String, IJsonPredicate<DamageSource>> CACHE = new ConcurrentHashMap<>();
	
	static {
		// Seeding the cache means getOrCreate returns these exact constant instances for the
		// listed ids instead of building new tag predicates.
		CACHE.put("tconstruct:protection/melee", MELEE);
		CACHE.put("tconstruct:protection/projectile", PROJECTILE);
		CACHE.put("tconstruct:protection/blast", BLAST);
		CACHE.put("tconstruct:protection/fire", FIRE);
		CACHE.put("tconstruct:protection/magic", MAGIC);
		CACHE.put("tconarmorex:physics", PHYSICS);
		CACHE.put("tconarmorex:bypasses_reduction", BYPASSES_REDUCTION);
		CACHE.put("tconarmorex:bypasses_blocking", BYPASSES_BLOCKING);
		CACHE.put("tconarmorex:bypasses_protection", BYPASSES_PROTECTION);
	}
	
	public static IJsonPredicate<DamageSource> getOrCreate(String id) {
		return CACHE.computeIfAbsent(id, key -> {
			// The id is split at the first colon only, so "ns:a:b" gives namespace "ns" and path
			// "a:b". An id with no colon yields one part, so parts[1] throws out of
			// computeIfAbsent and nothing is cached.
			final String[] parts = key.split(":", 2);
			return DamageSourcePredicate.tag(TagKey.m_203882_(
					Registries.f_268580_,
					ResourceLocation.fromNamespaceAndPath(parts[0], parts[1])));
		});
	}
}

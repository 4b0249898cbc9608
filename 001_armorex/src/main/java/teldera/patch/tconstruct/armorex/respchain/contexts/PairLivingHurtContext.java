package teldera.patch.tconstruct.armorex.respchain.contexts;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.EventDamage;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

/**
 <p>
 * for modifier that will affect a paired entity with self.
 */
public record PairLivingHurtContext(EventDamage damage, DamageSource source, Damage.Factor factor, LivingEntity self, LivingEntity pair, float distance, Level world) implements IContext {
}

package teldera.patch.tconstruct.armorex.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * The effect the totem modifier gives to the wearer's tamed animals nearby (AreaEffectModule,
 * "effect": "tconarmorex:triggered"). It has no behaviour of its own.
 */
public class TriggeredEffect extends MobEffect {
    public TriggeredEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xF2C94C);
    }
}

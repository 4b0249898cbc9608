/*
 * Registers a single mob effect, the triggered effect, in a deferred register under the
 * tconarmorex namespace.
 */
package teldera.patch.tconstruct.armorex.register;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import teldera.patch.tconstruct.armorex.effects.TriggeredEffect;

public class EffectRegister
{
    private static final DeferredRegister<MobEffect> EFFECTS = 
    DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "tconarmorex");

    /**
     * The effect instance is created by the deferred register through the TriggeredEffect
     * constructor, not when this class loads.
     */
    public static final RegistryObject<TriggeredEffect>
    TRIGGERED = EFFECTS.register("triggered", TriggeredEffect::new);

	public static void registry(IEventBus bus)
	{
        EFFECTS.register(bus);
	}
}

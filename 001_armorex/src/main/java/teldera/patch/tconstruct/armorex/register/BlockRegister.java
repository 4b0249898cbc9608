/*
 * Creates an empty deferred block register in the tconarmorex namespace and attaches it to the
 * given bus; no block is added to it here.
 */
package teldera.patch.tconstruct.armorex.register;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockRegister
{
    private BlockRegister() {}
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "tconarmorex");

    public static void registry(IEventBus bus)
    {
        BLOCKS.register(bus);
    }
}

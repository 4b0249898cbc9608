// Stand-in for Minecraft's Player, written from the mod's calls: an inventory, a spectator flag,
// and a tick that posts Forge's player tick events.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private boolean spectator;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** drop: the stack is put into the level as a dropped item. */
    public boolean m_36176_(ItemStack stack, boolean throwRandomly) {
        m_9236_().drop(stack);
        return true;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return spectator;
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}

/*
 * Wraps one LivingHurtEvent, caching its entity and damage source as final fields, and carries a
 * redirected flag that starts false.
 */
package teldera.patch.tconstruct.armorex.mixinhelper.contexts;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class ToolEventsContext
{
    public final LivingHurtEvent event;
    public final LivingEntity entity;
    public final DamageSource source;

    private boolean redirected;

    public ToolEventsContext(LivingHurtEvent event)
    {
        this.event = event;
        this.entity = event.getEntity();
        this.source = event.getSource();
        redirected = false;
    }

    /**
     * One-way switch: nothing in this class clears the flag again, so one context stays redirected
     * until it is discarded.
     */
    public void redirect()
    {
        redirected = true;
    }

    public boolean isRedirected()
    {
        return redirected;
    }
}

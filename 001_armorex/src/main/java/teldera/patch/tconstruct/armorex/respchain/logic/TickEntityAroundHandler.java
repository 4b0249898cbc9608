/*
 * Drives armor modifier hooks from each player's tick, scanning only every SCAN_INTERVAL ticks.
 * Self tick hooks run first for the player and for nearby non-player entities whose nearest player
 * is this one, into a handler applied at once. If any entities were found, the player's armor then
 * fires Start or End around-hooks, by event phase, for each modifier and target, into a second
 * handler applied last.
 */
package teldera.patch.tconstruct.armorex.respchain.logic;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import teldera.patch.tconstruct.armorex.Config;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.SelfTickHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.TickEntityAroundHook;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.helper.ModifierUtil;
import slimeknights.tconstruct.library.tools.item.ModifiableItem;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

public class TickEntityAroundHandler {
    @SubscribeEvent
    static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        Player player = event.player;

        if (player.m_9236_().f_46443_) return;
        if (player.m_5833_() || !player.m_6084_()) return;
        // Only ticks whose counter is a multiple of SCAN_INTERVAL go on to scan; with an interval
        // of 20, ticks 0, 20 and 40 run and the rest return here.
        if (player.f_19797_ % Config.SCAN_INTERVAL() != 0) return;

        AABB box = player.m_20191_().m_82400_(Config.SCAN_RANGE());
        // The filter drops the player itself, so the list holds only other entities, which may
        // still include other players.
        List<LivingEntity> entities = player.m_9236_().m_6443_(
                LivingEntity.class,
                box,
                e -> e != player && e.m_6084_()
        );
        // hook self first
        // 1. 玩家自己的护甲 Hook (Self Tick)
        AccumulatorHandler selfHandle = new AccumulatorHandler();
        // Players run their own self hooks; any other entity runs them in its nearest player's
        // scan only, so an entity within range of two players runs them once.
        applySelfTick(player, selfHandle, event.phase);

        for (LivingEntity entity : entities) {
            // Player entities are skipped here because their own tick event runs their self hooks.
            if (!(entity instanceof Player) && entity.m_9236_().m_45930_(entity, -1) == player) applySelfTick(entity, selfHandle, event.phase);
        }

        // Self-hook results are applied before the early return below, so they take effect even
        // with no entities in range.
        selfHandle.applyAll();

        if (entities.isEmpty()) return;

        // A separate handler keeps around-hook results apart from the self-hook results already
        // applied.
        AccumulatorHandler handle = new AccumulatorHandler();
        // hook player around
        // 2. 玩家的护甲 Hook (Around Targets)
        for (EquipmentSlot equipmentSlot : EquipmentSlot.values()) {
            ItemStack itemStack = player.m_6844_(equipmentSlot);
            Item item = itemStack.m_41720_();

            if (!(item instanceof ModifiableItem) && !(item instanceof ModifiableArmorItem)) continue;

            ToolStack tool = ToolStack.from(itemStack);
            if (!ModifierUtil.validArmorSlot(tool, equipmentSlot)) continue;
            // Only unbroken ModifiableArmorItem stacks pass; a plain ModifiableItem admitted by
            // the earlier check is dropped here.
            if (!(itemStack.m_41720_() instanceof ModifiableArmorItem) || tool.isBroken()) continue;

            if (event.phase == TickEvent.Phase.START) {
                for (ModifierEntry modifier : tool.getModifierList()) {
                    TickEntityAroundHook.Start hook = modifier.getHook(Hooks.TICK_ENTITY_START);
                    // The identity check against the default instance skips modifiers that lack
                    // this hook before any loop over targets.
                    if (hook == Hooks.TICK_ENTITY_START.getDefaultInstance()) continue;

                    // The hook is called once per target, so two modifiers with the hook and three
                    // targets give six calls for this slot.
                    for (LivingEntity target : entities) {
                        double distance = player.m_20270_(target);
                        hook.onTickStart(
                                tool, modifier,
                                equipmentSlot, player,
                                target, distance,
                                handle
                        );
                    }
                }
            } else {
                // The END phase mirrors START but uses the End hook; self hooks do not run in this
                // phase.
                for (ModifierEntry modifier : tool.getModifierList()) {
                    TickEntityAroundHook.End hook = modifier.getHook(Hooks.TICK_ENTITY_END);
                    if (hook == Hooks.TICK_ENTITY_END.getDefaultInstance()) continue;

                    for (LivingEntity target : entities) {
                        double distance = player.m_20270_(target);
                        hook.onTickEnd(
                                tool, modifier,
                                equipmentSlot, player,
                                target, distance,
                                handle
                        );
                    }
                }
            }
        }

        // Applied once, after every slot, modifier and target has been visited.
        handle.applyAll();
    }

    /**
     * 辅助方法：扫描盔甲并触发 SelfTickHook
     */
    private static void applySelfTick(LivingEntity entity, AccumulatorHandler handle, TickEvent.Phase phase) {
        // Self hooks fire only in the START phase, so each scanning tick runs them once rather
        // than twice.
        if (phase != TickEvent.Phase.START) return;

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = entity.m_6844_(slot);
            Item item = stack.m_41720_();

            // 过滤非装备
            if (!(item instanceof ModifiableItem) && !(item instanceof ModifiableArmorItem)) continue;

            ToolStack tool = ToolStack.from(stack);
            if (!ModifierUtil.validArmorSlot(tool, slot)) continue;
            // Same filter as the around loop: only unbroken armor items in a valid slot reach the
            // hooks.
            if (!(stack.m_41720_() instanceof ModifiableArmorItem) || tool.isBroken()) continue;

            // 触发 SelfTick Hook 链
            for (ModifierEntry modifier : tool.getModifierList()) {
                SelfTickHook selfTickHook = modifier.getHook(Hooks.SELF_TICK);
                if (selfTickHook != Hooks.SELF_TICK.getDefaultInstance()) {
                    selfTickHook.onSelfTick(tool, modifier, slot, entity, handle);
                }
            }
        }
    }
}

/*
 * Applies a configurable mob effect to living entities around a player. onTickStart is called with
 * a target and its distance. It filters by the modifier condition, ownership and the entity
 * predicate, then evaluates formulas from the modifier level and the tool's durability to get a
 * range, a duration and an amplifier, and gives the target the effect if it is within range.
 * LOADER reads the record from JSON, where only the effect id is required.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;

import teldera.patch.tconstruct.armorex.effects.Effects;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.FormulaUtil;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.TickEntityAroundHook;

import slimeknights.mantle.data.loadable.primitive.BooleanLoadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.entity.LivingEntityPredicate;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public record AreaEffectModule(
        String effectId,
        ResourceLocation rangeFormula,
        ResourceLocation durationFormula,
        ResourceLocation levelFormula,
        IJsonPredicate<LivingEntity> entityFilter,
        boolean isTamed,
        ModifierCondition<IToolStackView> condition
) implements TickEntityAroundHook.Start, ModifierModule {

    /**
     * Each formula field falls back to a default resource under tconarmorex:default/area_effect;
     * entity_filter may be absent and so null, and is_tamed defaults to false.
     */
    public static final RecordLoadable<AreaEffectModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("effect", AreaEffectModule::effectId),
            FormulaUtil.RL.defaultField("range", ResourceLocation.parse("tconarmorex:default/area_effect/range_formula"), AreaEffectModule::rangeFormula),
            FormulaUtil.RL.defaultField("duration", ResourceLocation.parse("tconarmorex:default/area_effect/duration_formula"), AreaEffectModule::durationFormula),
            FormulaUtil.RL.defaultField("amplifier", ResourceLocation.parse("tconarmorex:default/area_effect/level_formula"),   AreaEffectModule::levelFormula),
            LivingEntityPredicate.LOADER.nullableField("entity_filter", AreaEffectModule::entityFilter),
            BooleanLoadable.INSTANCE.defaultField("is_tamed", false, AreaEffectModule::isTamed),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, AreaEffectModule::condition),
            AreaEffectModule::new
    );

    @Override
    public RecordLoadable<AreaEffectModule> getLoader() {
        return LOADER;
    }

    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.TICK_ENTITY_START);
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void onTickStart(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, Player player, LivingEntity target, double distance, AccumulatorHandler handler) {
        if (!this.condition.matches(tool, modifier)) {
            return;
        }

        // With neither ownership nor a filter configured, the module affects nothing, so a config
        // needs at least one of the two.
        if (!this.isTamed && this.entityFilter == null) {
            return;
        }

        if (this.isTamed) {
            // Tamed mode keeps only tamable animals whose m_269323_ result is this very player,
            // compared by reference.
            if (!(target instanceof TamableAnimal pet)) {
                return;
            }
            if (pet.m_269323_() != player) {
                return;
            }
        }

        // When both are set, a target must pass the ownership test and the filter.
        if (this.entityFilter != null) {
            if (!this.entityFilter.matches(target)) {
                return;
            }
        }

        int currentDurability = tool.getCurrentDurability();
        int durability = tool.getStats().getInt(ToolStats.DURABILITY);
        float level = modifier.getEffectiveLevel();

        // The range formula gets three inputs (level, current durability, max durability) with 8
        // passed before them; the duration and amplifier formulas also get the distance as their
        // second input, with 20 and 0 passed the same way.
        float range = FormulaUtil.eval(this.rangeFormula, 8f, level, currentDurability, durability);
        // The comparison is strict, so a target exactly at the range, say 8.0 with a range of 8,
        // still gets the effect.
        if (distance > range) {
            return;
        }

        MobEffect effect = Effects.getOrCreate(this.effectId);
        int duration = FormulaUtil.evalInt(this.durationFormula, 20 , level, distance, currentDurability, durability);
        int amplifier = FormulaUtil.evalInt(this.levelFormula, 0, level, distance, currentDurability, durability);
        // A fresh instance is handed to m_7292_ on each call that passes the checks, so duration
        // and amplifier are evaluated again from the current distance and durability every time.
        target.m_7292_(new MobEffectInstance(effect, duration, amplifier));
    }
}

// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.helper.ArmorUtil, written from the project's calls.
package slimeknights.tconstruct.library.tools.helper;

/**
 * Armor math. The hurt that follows LivingHurtEvent applies armor, then vanilla protection:
 * after armor = damage * (1 - min(20, max(armor / 5, armor - damage / (2 + toughness / 4))) / 25),
 * after protection = damage * (1 - min(20, protection) / 25).
 */
public class ArmorUtil {
    private ArmorUtil() {}

    /** Damage left after armor, as the hurt applies it. */
    private static float getDamageAfterArmorAbsorb(float damage, float armor, float toughness) {
        float absorbed = Math.min(20, Math.max(armor / 5, armor - damage / (2 + toughness / 4)));
        return damage * (1 - absorbed / 25);
    }

    /**
     * The amount to put in the event so that the entity takes: damage after armor, then after vanilla plus modifier
     * protection capped at cap (of 25). The hurt's own armor and vanilla protection steps are undone.
     */
    public static float getDamageForEvent(float damage, float armor, float toughness, float vanillaModifiers, float modifierValue, float cap) {
        float afterArmor = getDamageAfterArmorAbsorb(damage, armor, toughness);
        float protection = Math.max(0, Math.min(Math.min(cap, 25), vanillaModifiers + modifierValue));
        float target = afterArmor * (1 - protection / 25);
        return getDamageBeforeArmorAbsorb(getDamageBeforeMagicAbsorb(target, vanillaModifiers), armor, toughness);
    }

    /** The damage that vanilla protection (capped at 20) turns into the given damage. */
    public static float getDamageBeforeMagicAbsorb(float damage, float protection) {
        return damage / (1 - Math.max(0, Math.min(20, protection)) / 25);
    }

    /** The damage that the hurt's armor step turns into the given damage. */
    public static float getDamageBeforeArmorAbsorb(float damage, float armor, float toughness) {
        if (damage <= 0) return damage;
        float divisor = 2 + toughness / 4;
        // armor absorbs its full 20 of 25
        float before = damage * 5;
        if (Math.max(armor / 5, armor - before / divisor) >= 20) return before;
        // armor absorbs its floor, armor / 5 (at most 20)
        float floor = Math.min(20, armor / 5);
        before = damage / (1 - floor / 25);
        if (armor - before / divisor <= armor / 5) return before;
        // in between: damage = x * (25 - armor + x / divisor) / 25, solved for x
        double b = 25 - armor;
        return (float) (divisor * (-b + Math.sqrt(b * b + 100 * damage / divisor)) / 2);
    }
}

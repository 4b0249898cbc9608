// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.stat.FloatToolStat, written from the project's calls.
package slimeknights.tconstruct.library.tools.stat;

import java.text.DecimalFormat;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * A float stat. While building, the stat sums additions and percent boosts and multiplies multipliers; the result is
 * add * (1 + percent) * multiplier, clamped to min..max. Not final: subclasses override build.
 */
public class FloatToolStat implements IToolStat<Float> {
    private static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("#,##0.##");

    private final ToolStatId name;
    private final TextColor color;
    private final float defaultValue;
    private final float minValue;
    private final float maxValue;

    public FloatToolStat(ToolStatId name, int color, float defaultValue, float minValue, float maxValue, @Nullable TagKey<Item> tag) {
        this.name = name;
        this.color = TextColor.fromRgb(color);
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * The builder value of a float stat for one tool.
     */
    public static final class FloatBuilder {
        public float add = 0;
        public float percent = 0;
        public float multiplier = 1;
    }

    @Override
    public ToolStatId getName() {
        return name;
    }

    @Override
    public Float getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Object makeBuilder() {
        return new FloatBuilder();
    }

    /** This stat's builder value in the given builder, made on first use. */
    public FloatBuilder getValue(ModifierStatsBuilder builder) {
        Object value = builder.getValue(this);
        if (value == null) {
            value = makeBuilder();
            builder.putValue(this, value);
        }
        return (FloatBuilder) value;
    }

    /** Adds a flat amount. */
    public void add(ModifierStatsBuilder builder, double amount) {
        getValue(builder).add += (float) amount;
    }

    /** Adds a percent boost, 0.1 being +10%. */
    public void percent(ModifierStatsBuilder builder, double factor) {
        getValue(builder).percent += (float) factor;
    }

    /** Multiplies the multiplier. */
    public void multiply(ModifierStatsBuilder builder, double factor) {
        getValue(builder).multiplier *= (float) factor;
    }

    public float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    public Float build(ModifierStatsBuilder parent, Object builder) {
        FloatBuilder value = (FloatBuilder) builder;
        return clamp(value.add * (1 + value.percent) * value.multiplier);
    }

    public String getTranslationKey() {
        return "tool_stat." + name.m_135827_() + "." + name.m_135815_();
    }

    public TextColor getColor() {
        return color;
    }

    /** Translated stat name followed by the value in the stat's color. */
    public Component formatValue(float value) {
        return Component.m_237115_(getTranslationKey())
                .m_7220_(Component.m_237113_(NUMBER_FORMAT.format(value)).m_130938_(style -> style.m_131148_(color)));
    }

    public Component getDescription() {
        return Component.m_237115_(getTranslationKey() + ".description");
    }

    @Override
    public String toString() {
        return "FloatToolStat{" + name + "}";
    }
}

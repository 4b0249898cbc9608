package teldera.patch.tconstruct.armorex.respchain;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import teldera.util.formula.IFormula;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierId;

/**
 * Loads the formulas that FormulaProvider generates and evaluates them with a fallback. A formula
 * id "ns:path" is the classpath resource data/ns/formula/path.json.
 */
public class FormulaUtil {
	
	private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/FormulaUtil");
	
	/**
	 * Formula ids and modifier ids in module JSON are plain "ns:path" strings.
	 */
	public static final Loadable<ResourceLocation> RL = StringLoadable.DEFAULT.flatXmap(ResourceLocation::parse, ResourceLocation::toString);
	public static final Loadable<ModifierId> MID = StringLoadable.DEFAULT.flatXmap(s -> new ModifierId(ResourceLocation.parse(s)), ModifierId::toString);
	
	/**
	 * Formulas are evaluated on every hit, so each id is read and compiled once. A missing or
	 * broken file is kept as an empty entry and is not read again.
	 */
	private static final Map<ResourceLocation, Optional<IFormula>> CACHE = new ConcurrentHashMap<>();
	
	private FormulaUtil() {}
	
	/**
	 * Returns the compiled formula of the id, or null when the classpath has none.
	 */
	@Nullable
	public static IFormula resolve(ResourceLocation id) {
		return CACHE.computeIfAbsent(id, FormulaUtil::load).orElse(null);
	}
	
	private static Optional<IFormula> load(ResourceLocation id) {
		String path = "data/" + id.m_135827_() + "/formula/" + id.m_135815_() + ".json";
		try (InputStream in = FormulaUtil.class.getClassLoader().getResourceAsStream(path)) {
			if (in == null) {
				LOGGER.warn("No formula {} ({}), its fallback value is used", id, path);
				return Optional.empty();
			}
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				return Optional.of(IFormula.of(JsonParser.parseReader(reader).getAsJsonObject()));
			}
		} catch (Exception e) {
			// A file that does not compile is treated as missing, so a hit never fails on data.
			LOGGER.error("Failed to load formula {} ({}), its fallback value is used", id, path, e);
			return Optional.empty();
		}
	}
	
	/**
	 * Values are handed to the formula in order; extra values are ignored by it. Without a formula
	 * the fallback is returned.
	 */
	public static float eval(@Nullable IFormula formula, float fallback, double... values) {
		return formula == null ? fallback : (float) formula.accept(values);
	}
	
	public static float eval(ResourceLocation id, float fallback, double... values) {
		return eval(resolve(id), fallback, values);
	}
	
	/**
	 * The result is truncated toward zero, as a cast does.
	 */
	public static int evalInt(ResourceLocation id, int fallback, double... values) {
		IFormula formula = resolve(id);
		return formula == null ? fallback : (int) formula.accept(values);
	}
}

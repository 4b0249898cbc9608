/*
 * Unchecked exception whose message is prefixed with the mod id in brackets.
 */
package teldera.patch.tconstruct.armorex;

public class OOException extends RuntimeException {
	public OOException(String message) {
		super("[" + TCAE.MODID + "]: " + message);
	}
}

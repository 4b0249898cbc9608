package teldera.patch.tconstruct.armorex.exception;

/**
 * Thrown when the respond chain is used out of order, e.g. reading an accumulator stack that
 * nothing was added to.
 */
public class RespchainException extends RuntimeException {
	
	public RespchainException(String message) {
		super(message);
	}
}

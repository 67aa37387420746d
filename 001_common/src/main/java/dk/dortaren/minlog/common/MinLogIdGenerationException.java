/*
 * Wraps a SHA-1 lookup or UTF-8 encoding failure raised while deriving an entry's UUID.
 */
package dk.dortaren.minlog.common;

public class MinLogIdGenerationException extends Exception {
	
	public MinLogIdGenerationException(String message) {
		super(message);
	}

	public MinLogIdGenerationException(Throwable t) {
		super(t);
	}
	
}

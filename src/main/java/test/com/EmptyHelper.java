/*
 * Holds only a private static method that returns 0.
 */
package test.com;

public final class EmptyHelper {
	
	private static int zero() {
		return 0;
	}
}

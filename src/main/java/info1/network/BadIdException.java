/*
 * Checked exception thrown by the Game constructor when the id is below 1.
 */
package info1.network;

public class BadIdException extends Exception {
}

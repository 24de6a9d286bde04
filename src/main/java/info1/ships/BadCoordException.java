/*
 * Checked exception the tests expect from Network when a fleet holding no ships is sent.
 */
package info1.ships;

public class BadCoordException extends Exception {
}

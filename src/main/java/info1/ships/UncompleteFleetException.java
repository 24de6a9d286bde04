/*
 * Checked exception the tests expect from initNewGame when the fleet reports itself incomplete.
 */
package info1.ships;

public class UncompleteFleetException extends Exception {
}

/*
 * Implements Component without adding members of its own.
 */
package component;

public class DefaultComponent implements Component {
}

/*
 * An empty interface that declares no members.
 */
package o4;

public interface b_2 {
}

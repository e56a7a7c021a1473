/*
 * An empty interface that declares no members.
 */
package u4;

public interface b0_2 {
}

/*
 * Extends kotlin.Function without declaring an invoke method of its own.
 */
package functional;

public interface Function8 extends kotlin.Function {
}

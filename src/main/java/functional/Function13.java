/*
 * Extends kotlin.Function without declaring an invoke method of its own.
 */
package functional;

public interface Function13 extends kotlin.Function {
}

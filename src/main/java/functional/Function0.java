/*
 * Kotlin function type whose invoke takes no arguments and returns an Object.
 */
package functional;

public interface Function0 extends kotlin.Function {
    Object invoke();
}

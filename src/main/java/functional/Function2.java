/*
 * Kotlin function type whose invoke takes two Objects and returns an Object.
 */
package functional;

public interface Function2 extends kotlin.Function {
    Object invoke(Object obj, Object obj2);
}

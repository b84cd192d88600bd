package functional;

/**
 * Callback taking one Object argument and returning an Object.
 */
public interface Function1 extends base.FunctionMarker {
    Object invoke(Object obj);
}

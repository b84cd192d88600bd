/*
 * Interface with no methods.
 */
package app.task;

public interface WeatherListener {
}

/*
 * Empty Serializable subclass of RandomHolder that serves as its defaultInstance.
 */
package util.random;

import java.io.Serializable;

public final class SerializableRandom extends RandomHolder implements Serializable {
}

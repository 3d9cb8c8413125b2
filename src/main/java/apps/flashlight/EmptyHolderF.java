/*
 * Declares an empty final class with no fields or methods.
 */
package apps.flashlight;

public final class EmptyHolderF {
}

/*
 * Control type that declares nothing beyond Control's getControlComponent.
 */
package javax.media;

public interface CachingControl extends Control {
}

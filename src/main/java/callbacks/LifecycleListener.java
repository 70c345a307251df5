/*
 * Merges the attach and detach callbacks into a single listener type.
 */
package callbacks;

public interface LifecycleListener extends DetachListener, AttachListener {

}

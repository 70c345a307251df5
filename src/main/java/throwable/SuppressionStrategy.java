/*
 * Kotlin platform implementation whose suppression hook attaches the second throwable to the first
 * as a suppressed exception.
 */
package throwable;

import kotlin.internal.PlatformImplementations;

/**
 * Delegates to Throwable.addSuppressed.
 */
public class SuppressionStrategy extends PlatformImplementations {
    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}

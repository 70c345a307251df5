// Stand-in for the CN OAID library (oaid.*), which NTAnalytics uses to read the device OAID.
package oaid;

/**
 * Result of OaidClient.fetchOaid.
 */
public interface OaidCallback {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception e);
}

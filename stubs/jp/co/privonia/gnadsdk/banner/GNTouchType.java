/*
 * Stand-in for the GNAdSDK (no registry serves it): how an ad is touched.
 */
package jp.co.privonia.gnadsdk.banner;

public enum GNTouchType {
	TAP
}

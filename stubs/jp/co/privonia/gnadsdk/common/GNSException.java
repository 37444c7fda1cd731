/*
 * Stand-in for the GNAdSDK (no registry serves it): an SDK error with its code.
 */
package jp.co.privonia.gnadsdk.common;

public class GNSException extends Exception {

	private final int code;

	public GNSException(int code) {
		super("GNAdSDK error " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getAdnetworkName() {
		return "GNAdSDK stand-in";
	}
}

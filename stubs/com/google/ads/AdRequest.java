// Stand-in for the old Google ads SDK: an ad request and why one failed.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}
}

// Stand-in for the in-app billing client's constants: only the values that the app reads, and the
// code with which this stand-in answers a purchase request.
package com.km.billing;

public class Consts {
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_BILLING_UNAVAILABLE
	}
}

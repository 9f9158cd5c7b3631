// Stand-in for the in-app billing client's response handler: hands the store's answers to the one
// registered PurchaseObserver.
package com.km.billing;

public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	static synchronized void responseCodeReceived(final BillingService.RequestPurchase request,
			final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
		}
	}

	/**
	 * The store's purchase-state answer. Nothing in the app or the stand-ins calls it: no store
	 * answers here, so only a test's own call delivers one.
	 */
	public static synchronized void purchaseResponse(final Consts.PurchaseState purchaseState,
			final String productId, final long purchaseTime, final String developerPayload) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(new Runnable() {
				public void run() {
					observer.onPurchaseStateChange(purchaseState, productId, 1, purchaseTime,
							developerPayload);
				}
			});
		}
	}
}

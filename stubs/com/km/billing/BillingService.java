// Stand-in for the in-app billing service. This device has no store: every purchase request is
// answered RESULT_BILLING_UNAVAILABLE and nothing is bought.
package com.km.billing;

import android.content.Context;

public class BillingService {
	private Context mContext;

	public class RequestPurchase {
		public final String mProductId;

		public RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public class RestoreTransactions {
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean requestPurchase(String productId, String productType, String developerPayload) {
		RequestPurchase request = new RequestPurchase(productId);
		ResponseHandler.responseCodeReceived(request, Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE);
		return false;
	}
}

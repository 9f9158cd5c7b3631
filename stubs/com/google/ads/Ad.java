// Stand-in for the old Google ads SDK: an ad, with no network behind it.
package com.google.ads;

public interface Ad {
}

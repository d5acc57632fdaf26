// Stand-in for the ad SDK's ad request, written for this project: the stand-in AdView loads
// nothing, so a request carries nothing.
package com.google.ads;

public class AdRequest {
}

// Stand-in for the ad service's request, not the real SDK: it carries nothing.
package com.google.ads;

public class AdRequest {
}

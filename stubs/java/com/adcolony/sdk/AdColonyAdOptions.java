// Stand-in for AdColony's AdColonyAdOptions: request options, which the stand-in ignores.
package com.adcolony.sdk;

public class AdColonyAdOptions {
}

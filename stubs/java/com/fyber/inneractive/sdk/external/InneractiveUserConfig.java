// Stand-in for Fyber Marketplace's InneractiveUserConfig: opaque.
package com.fyber.inneractive.sdk.external;

public class InneractiveUserConfig {
}

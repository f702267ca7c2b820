// Stand-in for Fyber Marketplace's InneractiveUnitController: the base of the banner and full-screen controllers.
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    public static class AdDisplayError extends Exception {
        public AdDisplayError(String message) {
            super(message);
        }
    }

    /** The spot this controller was added to. */
    StandInAdSpot spot;
}

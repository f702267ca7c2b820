// Stand-in for Branch's BranchError: the error type of a session callback (the local stand-in never fails, so it is always null).
package io.branch.referral;

public final class BranchError {
    private BranchError() {
    }
}

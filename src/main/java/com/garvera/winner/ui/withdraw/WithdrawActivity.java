/*
 * Hosts WithdrawFragment as the single fragment of this screen.
 */
package com.garvera.winner.ui.withdraw;

import androidx.fragment.app.Fragment;

import com.garvera.winner.ui.base.BaseFragmentActivity;

public class WithdrawActivity extends BaseFragmentActivity {
    @Override
    protected Fragment setFragment() {
        return new WithdrawFragment();
    }
}

/*
 * Hosts the invite screen by giving the base fragment activity a new InviteFriendsFragment to
 * show.
 */
package com.garvera.winner.ui.invite;

import androidx.fragment.app.Fragment;

import com.garvera.winner.ui.base.BaseFragmentActivity;

public class InviteFriendsActivity extends BaseFragmentActivity {

    @Override
    protected Fragment setFragment() {
        return new InviteFriendsFragment();
    }
}

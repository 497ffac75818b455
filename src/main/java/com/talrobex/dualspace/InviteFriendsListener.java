/*
 * Invite callback of the share dialog. It sends the invite_more_friends_click statistic under
 * SHARE, then calls MainActivity.showShareDialog.
 */
package com.talrobex.dualspace;

import com.talrobex.dualspace.ui.ShareDialog;
import com.talrobex.dualspace.util.statistics.StatisticsManager;

final class InviteFriendsListener implements ShareDialog.InviteCallback {
    final MainActivity activity;

    InviteFriendsListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onInviteClick() {
        StatisticsManager.getInstance().send("SHARE", "invite_more_friends_click", false);
        this.activity.showShareDialog();
    }
}

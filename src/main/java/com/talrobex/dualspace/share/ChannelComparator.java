/*
 * Orders share channels by ascending order value, so smaller numbers come first; Integer.compare
 * avoids the overflow that subtraction could cause.
 */
package com.talrobex.dualspace.share;

import java.util.Comparator;

final class ChannelComparator implements Comparator<ShareChannel> {
    final ShareManager manager;
    ChannelComparator(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(ShareChannel channel1, ShareChannel channel2) {
        return Integer.compare(channel1.order, channel2.order);
    }
}

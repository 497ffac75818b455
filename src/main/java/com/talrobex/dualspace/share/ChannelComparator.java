package com.talrobex.dualspace.share;

import java.util.Comparator;

/**
 * Orders by ascending order only; equal orders stay in their input order under Collections.sort.
 */
final class ChannelComparator implements Comparator {
    final ShareManager manager;
    ChannelComparator(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public final int compare(Object tmp1, Object tmp2) {
        ShareChannel channel1 = (ShareChannel)tmp1;
        ShareChannel channel2 = (ShareChannel)tmp2;

        return Integer.compare(channel1.order, channel2.order);
    }
}

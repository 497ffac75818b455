/*
 * Runnable that hands the formatted price string to the manager's onPriceLoaded. The callback is
 * read when the task runs, not when it is posted.
 */
package com.talrobex.dualspace.vip;

final class ShowPriceTask implements Runnable {
    final InventoryListener listener;
    final String price;
    ShowPriceTask(InventoryListener listener, String price)
    {
        this.listener = listener;
        this.price = price;
    }

    @Override
    public final void run() {
        listener.manager.callback.onPriceLoaded(price);
    }
}

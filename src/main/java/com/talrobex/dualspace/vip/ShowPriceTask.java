package com.talrobex.dualspace.vip;

final class ShowPriceTask implements Runnable {
    final InventoryListener outer;
    final String price;
    ShowPriceTask(InventoryListener outer, String price)
    {
        this.outer = outer;
        this.price = price;
    }

    @Override
    public final void run() {
        outer.manager.callback.onPriceLoaded(price);
    }
}

/*
 * One report unit, which StatisticsManager drops from its queue once execute returns true.
 */
package com.talrobex.dualspace.util.statistics;

public abstract class StatisticsTask {
    /**
     * 执行task，上报数据
     *
     * @return true:代表服务器接收成功
     */
    public abstract boolean execute();
}

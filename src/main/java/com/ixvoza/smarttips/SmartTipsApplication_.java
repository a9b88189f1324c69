package com.ixvoza.smarttips;

/**
 * Keeps the instance that onCreate sets, so beans and views built without an application context
 * can reach it through getInstance().
 */
public final class SmartTipsApplication_
    extends SmartTipsApplication
{

    private static SmartTipsApplication INSTANCE_;

    public static SmartTipsApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        super.onCreate();
    }

}

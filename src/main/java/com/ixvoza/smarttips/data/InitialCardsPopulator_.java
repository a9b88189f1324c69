/*
 * Creates InitialCardsPopulator objects bound to a context. Each getInstance_ call builds a new
 * object and sets its inherited mContext, and rebind swaps that context later.
 */
package com.ixvoza.smarttips.data;

import android.content.Context;

public final class InitialCardsPopulator_
        extends InitialCardsPopulator {

    private Context context_;

    private InitialCardsPopulator_(Context context) {
        context_ = context;
        init_();
    }

    public static InitialCardsPopulator_ getInstance_(Context context) {
        return new InitialCardsPopulator_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

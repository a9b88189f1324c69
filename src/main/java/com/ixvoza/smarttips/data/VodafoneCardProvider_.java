/*
 * Creates card providers wired by hand. Each getInstance_ call builds a new provider, sets its
 * context, gives it a fresh initial-card populator and then runs initialize, which queries and may
 * seed the database. rebind repeats all three steps with the new context.
 */
package com.ixvoza.smarttips.data;

import android.content.Context;

public final class VodafoneCardProvider_
        extends VodafoneCardProvider {

    private Context context_;

    private VodafoneCardProvider_(Context context) {
        context_ = context;
        init_();
    }

    public static VodafoneCardProvider_ getInstance_(Context context) {
        return new VodafoneCardProvider_(context);
    }

    private void init_() {
        mContext = context_;
        mInitialCardsPopulator = InitialCardsPopulator_.getInstance_(context_);
        initialize();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

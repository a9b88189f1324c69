/*
 * Builds a CustomAdapter by filling its context, application and card-provider fields by hand and
 * then running initAdapter; instances come only from getInstance_, and rebind repeats that whole
 * setup against a new context.
 */
package com.ixvoza.smarttips.adapters;

import android.content.Context;

import com.ixvoza.smarttips.SmartTipsApplication_;
import com.ixvoza.smarttips.data.VodafoneCardProvider_;

public final class CustomAdapter_
    extends CustomAdapter
{

    private Context context_;

    private CustomAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static CustomAdapter_ getInstance_(Context context) {
        return new CustomAdapter_(context);
    }

    private void init_() {
        smartTipsApplication = SmartTipsApplication_.getInstance();
        mContext = context_;
        mCardsProvider = VodafoneCardProvider_.getInstance_(context_);
        initAdapter();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

// Stand-in for the ad network SDK's ad card view: the card an AdInstance would hand out. There is
// no ad network here, so none is ever made; a subclass would supply the ad's source and type.
package com.nozzlead.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public abstract class BaseCardView extends FrameLayout {

    public BaseCardView(Context context) {
        super(context);
    }

    /** The ad source the card came from. */
    public abstract String getSourceType();

    /** The card's layout type. */
    public abstract int getCardType();

    /** Records an impression of the card. */
    public void c() {
        Log.d("DuAdNetwork", "impression " + getSourceType());
    }

    public void setDXClickListener(final a_2 listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.a();
            }
        });
    }
}

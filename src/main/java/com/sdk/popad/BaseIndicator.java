/*
 * An abstract dot view whose subclasses draw themselves as active or inactive through setState.
 */
package com.sdk.popad;

import android.content.Context;
import android.view.View;

public abstract class BaseIndicator extends View {

    public BaseIndicator(Context context) {
        super(context);
    }

    public abstract void setState(boolean isActive);

}

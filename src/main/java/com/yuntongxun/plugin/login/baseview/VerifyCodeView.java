package com.yuntongxun.plugin.login.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows the image code the server drew; a tap on it asks for a new one.
 */
public class VerifyCodeView extends FrameLayout {

    private final ImageView mVerifyCodePic;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mVerifyCodePic = new ImageView(context);
        mVerifyCodePic.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mVerifyCodePic, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getVerifyCodePic() {
        return mVerifyCodePic;
    }
}

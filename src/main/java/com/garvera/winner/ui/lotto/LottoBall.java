/*
 * Plain data holder for one lottery ball as the ball views draw it: its background image, text
 * colour, label and a chosen flag.
 */
package com.garvera.winner.ui.lotto;

import android.graphics.Color;

public class LottoBall {

    /**图案*/
    public int iconRes;
    /**文字颜色*/
    public int color = Color.BLACK;
    /**文字内容*/
    public String text;
    public boolean chosen = false;

    public LottoBall() {

    }

    public LottoBall(String text, int iconRes) {
        this.text = text;
        this.iconRes = iconRes;
    }
}

/*
 * Shows a coin total and its cash equivalent in two NumberAnimTextView children inflated from
 * layout_new_coin_view. setCoin writes both texts at once. animateCoins counts both from the value
 * currently displayed to the new one.
 */
package com.garvera.winner.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.datetime.CurrencyFormatter;

public class MergeCoinView extends LinearLayout {
    NumberAnimTextView coinView;
    NumberAnimTextView descView;

    public MergeCoinView(Context context) {
        this(context, null);
    }

    public MergeCoinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MergeCoinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_new_coin_view, this, true);
        coinView = (NumberAnimTextView)findViewById(R.id.combine_coin_text_view);
        descView = (NumberAnimTextView) findViewById(R.id.coin_desc_text_view);
    }


    // 以动画的形式改变金币数量
    public void animateCoins(long coinCount) {
        // The start value is read back from the displayed text, so that text must be something
        // CurrencyFormatter.parseNumber accepts; empty text counts as 0.
        String oldCoinCount = coinView.getText().toString();
        long oldCoin = CurrencyFormatter.parseNumber(TextUtils.isEmpty(oldCoinCount) ? "0" : oldCoinCount);
        coinView.setDuration(1000);
        // Both children use 1000 ms and the same coin range, so they finish together.
        coinView.startCoin(oldCoin, coinCount);
        descView.setDuration(1000);
        descView.startEqualCash(oldCoin, coinCount);
    }

    public void setCoin(long coinCount) {
        coinView.setText(CurrencyFormatter.formatNumber(coinCount));
        descView.setText(AppGlobals.getApplication().getString(R.string.equal_balance, CurrencyFormatter.formatCoins(coinCount)));
    }

}

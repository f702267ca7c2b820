/*
 * Shows a row of lottery balls as a horizontal LinearLayout, inflating one ball layout per entry
 * each time a show method is called. Every show method first removes the existing children and
 * gives each new ball weight 1, so the balls share the row's width evenly. showNumbers colours the
 * last ball orange and the others purple. showNumbersWithImage uses one drawable for every ball.
 * showBallBeans takes the icon, text and colour from each bean and keeps the list for
 * getLottoNumberBallBeans.
 */
package com.garvera.winner.ui.lotto;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvera.winner.R;

import java.util.List;

public class LottoBallView extends LinearLayout {

    /**
     * Set only by showBallBeans and not cleared by the other show methods, so it still holds the
     * last bean list after showNumbers replaces the views.
     */
    private List<LottoBall> lottoNumberBallBeans;

    public LottoBallView(Context context) {
        this(context, null);
    }

    public LottoBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottoBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Horizontal orientation is what makes the weight of 1 on each ball split the width,
        // rather than the height.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void showNumbers(Context context, String[] numbers) {
        // Clearing first makes a repeated call replace the row instead of appending to it. An
        // empty array leaves the row empty.
        removeAllViews();
        for (int i = 0; i < numbers.length; i++) {
            LinearLayout.LayoutParams ballParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ballParams.weight = 1f;
            // The layout is inflated without a parent, so the root's XML layout attributes are
            // dropped. The params built above are applied to it instead.
            View ballView = LayoutInflater.from(context).inflate(R.layout.layout_ball_text_view, null, false);
            ImageView ball = ballView.findViewById(R.id.ball_image_view);
            TextView text = ballView.findViewById(R.id.ball_number_text_view);
            text.setText(numbers[i]);
            ballView.setLayoutParams(ballParams);
            // Only the final entry is orange. For {"3","12","25","40","51","7"}, the first five
            // balls are purple and "7" is orange.
            if (i == numbers.length - 1) {
                ball.setImageResource(R.mipmap.ic_orange_big_ball);
            } else {
                ball.setImageResource(R.mipmap.ic_purple_big_ball);
            }

            addView(ballView);
        }
    }

    public void showNumbersWithImage(Context context, String[] numbers, int drawableId) {
        removeAllViews();
        for (int i = 0; i < numbers.length; i++) {
            LinearLayout.LayoutParams ballParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ballParams.weight = 1f;
            View ballView = LayoutInflater.from(context).inflate(R.layout.layout_ball_text_view, null, false);
            ImageView ball = ballView.findViewById(R.id.ball_image_view);
            TextView text = ballView.findViewById(R.id.ball_number_text_view);
            // A null entry shows an empty ball instead of text.
            if (numbers[i] == null)
                text.setText("");
            else
                text.setText(numbers[i]);
            ballView.setLayoutParams(ballParams);
            ball.setImageResource(drawableId);
            addView(ballView);
        }
    }

    public void showBallBeans(Context context, List<LottoBall> beans) {
        // Keeps the caller's list reference, so later changes to that list show up through the
        // getter but do not redraw the row.
        this.lottoNumberBallBeans = beans;
        removeAllViews();
        for (int i = 0; i < beans.size(); i++) {
            LayoutParams ballParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ballParams.weight = 1f;
            View ballView = LayoutInflater.from(context).inflate(R.layout.layout_ball_text_view, null, false);
            ImageView ball = ballView.findViewById(R.id.ball_image_view);
            TextView text = ballView.findViewById(R.id.ball_number_text_view);
            // Color.BLACK is treated as "no colour", so those balls keep the layout's default text
            // colour.
            if (beans.get(i).color != Color.BLACK)
                text.setTextColor(beans.get(i).color);
            text.setText(beans.get(i).text);
            ballView.setLayoutParams(ballParams);
            ball.setImageResource(beans.get(i).iconRes);
            addView(ballView);
        }
    }

    /**
     * Returns null until showBallBeans has been called.
     */
    public List<LottoBall> getLottoNumberBallBeans() {
        return lottoNumberBallBeans;
    }
}

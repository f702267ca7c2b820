/*
 * Text view that counts from one number to another with a ValueAnimator interpolating BigDecimal
 * values. setNumberString takes numeric strings, formats each frame with a pattern derived from
 * those strings and wraps it in a prefix and postfix. startCoin, startCash and startEqualCash take
 * raw amounts and format them through CurrencyFormatter. All paths share one animator field, and
 * detaching the view cancels it.
 */
package com.garvera.winner.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.garvera.winner.R;
import com.garvera.winner.common.AppGlobals;
import com.garvera.winner.common.utils.LogUtils;
import com.garvera.winner.common.datetime.CurrencyFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberAnimTextView extends StrokeTextView {

    /**
     * Start and end strings with commas removed; format reads them to decide how many decimal
     * places to show.
     */
    private String mNumStart = "0";
    private String mNumEnd;
    /**
     * Applies to animations started after it is set; 2000 ms by default.
     */
    private long mDuration = 2000L;
    private String mPrefixString = "";
    private String mPostfixString = "";
    private ValueAnimator animator;
    /**
     * Set by checkNumString and read by format, so formatting follows the last check.
     */
    private boolean isInt;
    private DecimalFormat decimalFormat;
    /**
     * pattern through decimalParts are scratch state rebuilt on every format call.
     */
    private StringBuilder pattern;
    private String[] startParts;
    private String[] endParts;
    private String[] decimalParts;
    private boolean mIsEnableAnim = true;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNumberString(String number) {
        setNumberString("0", number);
    }

    public void setNumberString(String start, String end) {
        // Commas are stripped so grouped input such as "1,250" parses as 1250.
        start = start.replaceAll(",", "");
        end = end.replaceAll(",", "");
        this.mNumStart = start;
        this.mNumEnd = end;

        // Strings that fail the check are shown as the end value as given, with no animation or
        // formatting.
        if (checkNumString(mNumStart, mNumEnd)) {
            start();
        } else {
            setText(mPrefixString + mNumEnd + mPostfixString);
        }
    }

    public void setEnableAnim(boolean enableAnim) {
        mIsEnableAnim = enableAnim;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setPrefixString(String prefix) {
        this.mPrefixString = prefix;
    }

    public void setPostfixString(String postfix) {
        this.mPostfixString = postfix;
    }

    private boolean checkNumString(String start, String end) {
        // The integer path needs both strings to be an optional minus followed by digits.
        // Otherwise, a start of "0" only needs end to match the decimal pattern, while any other
        // start must match it too. Example: "0" to "12.50" passes on the decimal path.
        isInt = end.matches("-?\\d*") &&
                start.matches("-?\\d*");

        if (isInt) {
            return true;
        }

        if ("0".equals(start) && end.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[1-9]\\d*")) {
            return true;
        } else {
            return end.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[1-9]\\d*") &&
                    start.matches("-?[1-9]\\d*.\\d*|-?0.\\d*[1-9]\\d*");
        }
    }


    private void start() {
        // With animation off, the final value is formatted and shown at once.
        if (!mIsEnableAnim) {
            setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);
            return;
        }

        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(),
                new BigDecimal(mNumStart),
                new BigDecimal(mNumEnd));
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal result = (BigDecimal) animation.getAnimatedValue();
                NumberAnimTextView.this.setText(mPrefixString + format(result) + mPostfixString);
            }
        });
        // Rewrites the exact end value, so the last visible text does not depend on the final
        // frame's fraction.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                NumberAnimTextView.this.setText(mPrefixString + format(new BigDecimal(mNumEnd)) + mPostfixString);
            }
        });
        animator.start();
    }

    public void startCoin(long startCoin, long endCoin) {
        // Cancelling first stops an animation already running on this view from writing text over
        // the new one.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(),
                new BigDecimal(startCoin),
                new BigDecimal(endCoin));
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal result = (BigDecimal) animation.getAnimatedValue();
                LogUtils.debug("coin large: " + result);
                // longValue drops the fractional part, so intermediate frames show whole coins.
                NumberAnimTextView.this.setText(CurrencyFormatter.formatNumber(result.longValue()));
            }
        });
        animator.start();
    }

    public void startCash(double startDouble, double endDouble) {
        LogUtils.debug("cash startCash startDouble:" + startDouble + " endDouble:" + endDouble);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(),
                new BigDecimal(startDouble),
                new BigDecimal(endDouble));
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal result = (BigDecimal) animation.getAnimatedValue();
                NumberAnimTextView.this.setText(CurrencyFormatter.formatCurrency(result.doubleValue()));
            }
        });
        animator.start();
    }

    public void startEqualCash(long start, long end) {
        // Coins are converted to cash before animating, so this counts money while startCoin
        // counts coins.
        double startCash = CurrencyFormatter.convertToCurrencyUnits(start);
        double endCash = CurrencyFormatter.convertToCurrencyUnits(end);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofObject(new BigDecimalEvaluator(),
                new BigDecimal(startCash),
                new BigDecimal(endCash));
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal result = (BigDecimal) animation.getAnimatedValue();
                NumberAnimTextView.this.setText(AppGlobals.getApplication().getString(R.string.equal_balance
                        , CurrencyFormatter.formatLocalCurrency(result.doubleValue(), 3)));
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed as well, so a detached view gets no further text updates.
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }
    }

    /**
     * Integers use "#,###" grouping, so 1234567 shows as "1,234,567". Decimals use "#,##0" plus
     * one zero per fractional digit of end, or of start when only start has a dot. Example: "0" to
     * "12.50" gives "#,##0.00", so a frame value of 6.253 shows as "6.25".
     */
    private String format(BigDecimal originNum) {
        pattern = new StringBuilder();
        if (isInt) {
            pattern.append("#,###");
        } else {
            startParts = mNumStart.split("\\.");
            endParts = mNumEnd.split("\\.");
            decimalParts = startParts.length > endParts.length ? startParts : endParts;
            int decimalLength = decimalParts.length;
            int endLength = 0;
            if (decimalLength > 1 && decimalParts[1] != null) {
                endLength = decimalParts[1].length();
            }
            pattern.append("#,##0");
            int i = 0;
            if (endLength > 0) {
                pattern.append(".");
                for (; i < endLength; i++) {
                    pattern.append("0");
                }
            }
        }

        decimalFormat = new DecimalFormat(pattern.toString());
        return decimalFormat.format(originNum);
    }

    /**
     * Linear interpolation, start + (end - start) * fraction; 100 to 300 at fraction 0.25 gives
     * 150. The interpolator has already shaped the fraction, so the count eases in and out.
     */
    private static class BigDecimalEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {

            BigDecimal start = (BigDecimal) startValue;
            BigDecimal end = (BigDecimal) endValue;
            BigDecimal result = end.subtract(start);

            return result.multiply(new BigDecimal(fraction)).add(start);
        }
    }

}

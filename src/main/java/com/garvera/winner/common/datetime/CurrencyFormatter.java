/*
 * Turns amounts into text and back using the conventions of the country code held by
 * HomeDataManager, which the formatting and parsing methods read on every call. Most formatters
 * build a fresh NumberFormat from getCountryLocale. formatLocalCurrency picks its own locale and
 * then swaps the currency symbol for the configured country unit. formatCoins chains
 * convertToCurrencyUnits into formatLocalCurrency to show a coin count as money, and
 * getScratchCardIcon maps a scratch-card type to a drawable.
 */
package com.garvera.winner.common.datetime;

import android.text.TextUtils;

import com.garvera.winner.R;
import com.garvera.winner.common.HomeDataManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 按国家格式化货币与数值的工具类
 */
public class CurrencyFormatter {

    /**
     * 根据国家代码获取 Locale
     */
    public static Locale getCountryLocale() {
        Locale locale;
        switch (HomeDataManager.getInstance().getCountryCode()) {
            case "CA":
                locale = Locale.CANADA;
                break;
            // default has no break, so it falls into the US case: any code not listed here, for
            // example MX, gets Locale.US.
            default:
            case "US":
                locale = Locale.US;
                break;
            case "ID":
                locale = new Locale("in", "ID");
                break;
            case "PH":
                locale = new Locale("ce", "PH");
                break;
            case "BR":
                locale = new Locale("pt", "BR");
                break;
        }
        return locale;
    }

    /**
     * 保留两位小数,获取当前国家的货币符号 + 数值
     */
    public static String formatCurrency(double amount) {
        // The currency instance keeps the currency's minimum fraction digits, so 1234.5 in US
        // still prints two decimals: $1,234.50.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(getCountryLocale());
        numberFormat.setMaximumFractionDigits(2); // 最多保留2位小数
        return numberFormat.format(amount);
    }

    /**
     * 保留需要位小数,获取当前国家的货币符号 + 数值
     */
    public static String formatCurrencyWithDigits(double amount, int maxDigits) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(getCountryLocale());
        // A maxDigits below the currency's minimum also lowers the minimum, so 1234.56 with
        // maxDigits 0 gives $1,235 in US.
        numberFormat.setMaximumFractionDigits(maxDigits);
        return numberFormat.format(amount);
    }

    /**
     * "+" + 当前国家的货币符号 + 数值
     */
    public static String formatPositiveCurrency(double amount) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(getCountryLocale());
        String formattedNumber = numberFormat.format(amount);
        // The plus sign is added without looking at the amount, and the digits follow the currency
        // default, so 5 gives +$5.00 in US.
        return "+" + formattedNumber;
    }

    /**
     * 格式化正数金额（无小数位）
     * 示例：+$200
     */
    public static String formatPositiveWholeCurrency(double amount) {
        NumberFormat format = NumberFormat.getCurrencyInstance(getCountryLocale());
        format.setMaximumFractionDigits(0); // 不保留小数
        // With no fraction digits and the default half-even rounding, 199.6 becomes +$200 and 2.5
        // becomes +$2.
        return "+" + format.format(amount);
    }

    /**
     * 解析货币字符串，失败返回 0
     */
    public static double parseCurrency(String amount) {
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(getCountryLocale());
        try {
            // The currency parser expects the locale's symbol, so in US "$12.50" yields 12.5. A
            // bare "12.50" throws and, like null input, ends in the catch as 0.
            return numberFormat.parse(amount).doubleValue();
        } catch (Exception e) {
            return 0.00D;
        }
    }

    /**
     * 解析数值字符串，失败返回 0
     */
    public static long parseNumber(String amount) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(getCountryLocale());
        try {
            // longValue drops the fraction, so "1,234.9" in US parses to 1234, while unparseable
            // or null text returns 0.
            return numberFormat.parse(amount).longValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 按当前国家格式化数值
     */
    public static String formatNumber(long amount) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(getCountryLocale());
        return numberFormat.format(amount);
    }

    /**
     * 格式化coins数值
     */
    public static String formatCoins(long coins) {
        // Example: 2500 coins at a rate of 1000 become 2.5, shown with up to three decimals as
        // $2.50 in US before any unit swap.
        double usdAmount = convertToCurrencyUnits(coins);
        return formatLocalCurrency(usdAmount, 3);
    }

    /**
     * 格式化本地货币
     * @param fractionDigits 最多保留的小数位数
     */
    public static String formatLocalCurrency(double usdAmount, int fractionDigits) {
        // Only ID, BR and MX get their own locale here; every other code, including CA and PH,
        // formats as US, unlike getCountryLocale.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(Locale.US);
        String cc = HomeDataManager.getInstance().getCountryCode();
        if ("ID".equals(cc)) {
            numberFormat = NumberFormat.getCurrencyInstance(new Locale("in", "ID"));
        } else if ("BR".equals(cc)) {
            numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        } else if ("MX".equals(cc)) {
            numberFormat = NumberFormat.getCurrencyInstance(new Locale("es", "MX"));
        }
        numberFormat.setMaximumFractionDigits(fractionDigits);
        numberFormat.setRoundingMode(RoundingMode.HALF_UP); // 四舍五入
        String format = numberFormat.format(usdAmount);
        // 替换国家货币单位
        String countryUnit = HomeDataManager.getInstance().getCountryUnit();
        if (!TextUtils.isEmpty(countryUnit)) {
            if ("ID".equals(cc)) {
                // The symbol swap runs only when a country unit is set. For ID the Rp symbol is
                // stripped and the unit is appended after a space, which moves it to the end of
                // the amount.
                String s = format.replace("Rp", "");
                format = s + " " + HomeDataManager.getInstance().getCountryUnit();
            } else if ("MX".equals(cc)) {
                String s = format.replace("$", "");
                format = s + " " + HomeDataManager.getInstance().getCountryUnit();
            } else if (format.startsWith("$")) {
                // For other countries the unit replaces "$" only when the text starts with it, so
                // a BR result beginning with R$ keeps its own symbol.
                format = format.replace("$", HomeDataManager.getInstance().getCountryUnit());
            }
        }

        return format;
    }

    /**
     * 按国家汇率将金币数值换算为金额（保留3位小数）
     */
    public static double convertToCurrencyUnits(long coins) {
        BigDecimal decimal = new BigDecimal(coins);
        BigDecimal usdRateBD = new BigDecimal(HomeDataManager.getInstance().getCountryRate());
        // Divides coins by the country rate to three decimals with half-up rounding, so 2000 coins
        // at rate 3 give 666.667. A zero rate makes BigDecimal.divide throw ArithmeticException.
        return decimal.divide(usdRateBD, 3, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 获取刮刮乐各个类型图标
     */
    public static int getScratchCardIcon(int scratchType) {
        // Types 2 through 8 have their own icon; any other value, including 1 and 9, keeps this
        // default.
        int resurceId = R.mipmap.scratchercard_1_detail_sel_9;
        switch (scratchType) {
            case 2:
                resurceId = R.mipmap.scratchercard_1_detail_sel_2;
                break;
            case 3:
                resurceId = R.mipmap.scratchercard_1_detail_sel_3;
                break;
            case 4:
                resurceId = R.mipmap.scratchercard_1_detail_sel_4;
                break;
            case 5:
                resurceId = R.mipmap.scratchercard_1_detail_sel_5;
                break;
            case 6:
                resurceId = R.mipmap.scratchercard_1_detail_sel_6;
                break;
            case 7:
                resurceId = R.mipmap.scratchercard_1_detail_sel_7;
                break;
            case 8:
                resurceId = R.mipmap.scratchercard_1_detail_sel_8;
                break;
        }
        return resurceId;
    }
}

package com.sylelix.innocommon.sensitive;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Masks personal data in free text before it is uploaded.
 */
public class SensitiveFilter {
    private static final SensitiveFilter instance = new SensitiveFilter();
    private static final String[] NAMES = {"email", "card", "phone"};
    private static final Pattern[] RULES = {
            Pattern.compile("[\\w.+-]+@[\\w-]+\\.[\\w.]+"),
            Pattern.compile("\\b\\d{15,19}\\b"),
            Pattern.compile("\\+?\\d[\\d -]{7,14}\\d"),
    };

    public static SensitiveFilter getInstance() {
        return instance;
    }

    /**
     * Returns the masked text and the comma-joined names of the rules that matched.
     */
    public Pair<String, String> filter(String text) {
        if (text == null) return new Pair<>("", "");
        List<String> hit = new ArrayList<>();
        String out = text;
        for (int i = 0; i < RULES.length; i++) {
            if (RULES[i].matcher(out).find()) {
                hit.add(NAMES[i]);
                out = RULES[i].matcher(out).replaceAll("***");
            }
        }
        return new Pair<>(out, android.text.TextUtils.join(",", hit));
    }
}

/*
 * Parses a decimal string and rounds it half-even to a whole-number string: "12.7" gives "13",
 * "2.5" gives "2".
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter;

import java.text.DecimalFormat;

public class DecimalFormatterJava implements IFormatter {
    @Override
    public String removeDecimalFormat(String inStr) {
        double outVal = Double.parseDouble(inStr);
        DecimalFormat df = new DecimalFormat("###");
        return df.format(outVal);
    }
}

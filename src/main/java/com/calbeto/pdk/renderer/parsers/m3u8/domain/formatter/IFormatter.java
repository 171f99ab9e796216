/*
 * Declares a single string-to-string conversion, which DecimalFormatterJava implements by rounding
 * to a whole number.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter;

public interface IFormatter {
    String removeDecimalFormat(final String inStr);
}

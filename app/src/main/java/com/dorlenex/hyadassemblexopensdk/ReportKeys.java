/*
 * Joins the SDK name and report type with an underscore, for example "a" and "b" give "a_b".
 */
package com.dorlenex.hyadassemblexopensdk;

public class ReportKeys {
    public static String buildKey(String sdkName, String reportType) {
        return sdkName + "_" + reportType;
    }
}

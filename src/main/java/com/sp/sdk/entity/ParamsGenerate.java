/*
 * Exposes a single public static, mutable string field, readable program-wide.
 */
package com.sp.sdk.entity;

public class ParamsGenerate {
    public static String ENCRYPT_KEY = "";
}

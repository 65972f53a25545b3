/*
 * Empty class: it declares no fields or methods, so instances carry nothing.
 */
package com.sp.sdk.entity;

public class AdvertiseConfig {
}

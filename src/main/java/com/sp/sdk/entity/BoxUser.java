/*
 * Empty class that declares no fields, constructors or methods at all.
 */
package com.sp.sdk.entity;

public class BoxUser {
}

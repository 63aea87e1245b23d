/*
 * Login types as string constants; only the none type is defined.
 */
package com.xl.data;

public class StarSDKLoginType {

	public static final String LoginType_None = "LoginType_None";
}

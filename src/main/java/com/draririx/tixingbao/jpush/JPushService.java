/*
 * Declares an empty class; it holds no fields, methods or behaviour.
 */
package com.draririx.tixingbao.jpush;

public class JPushService
{
}

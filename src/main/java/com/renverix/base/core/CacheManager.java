/*
 * Declares an empty public class with no fields or methods.
 */
package com.renverix.base.core;

public class CacheManager {
}

/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zenviren.fjtraval.map.util;

public class NavigationInit {
}

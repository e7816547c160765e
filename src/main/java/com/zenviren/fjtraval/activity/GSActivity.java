/*
 * Declares an empty class with no members or behaviour.
 */
package com.zenviren.fjtraval.activity;

public class GSActivity {
}

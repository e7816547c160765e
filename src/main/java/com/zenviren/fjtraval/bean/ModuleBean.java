/*
 * Declares a class with no fields or methods.
 */
package com.zenviren.fjtraval.bean;

public class ModuleBean {
}

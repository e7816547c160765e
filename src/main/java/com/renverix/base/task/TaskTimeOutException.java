/*
 * ActionException subtype with only a default constructor, so it carries no message or cause.
 */
package com.renverix.base.task;

public class TaskTimeOutException extends ActionException {

}

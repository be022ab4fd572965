/*
 * Lock driver contract: one parameter string in, one result string out.
 */
package com.rentaren.common;

public interface LockInterface {

	public String OpenLock(String params);

}

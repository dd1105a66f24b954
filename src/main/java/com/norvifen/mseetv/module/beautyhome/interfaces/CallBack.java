/*
 * Callback taking any number of arguments and returning a boolean.
 */
package com.norvifen.mseetv.module.beautyhome.interfaces;

public interface CallBack {

	public boolean callBack(Object... o);
	
}

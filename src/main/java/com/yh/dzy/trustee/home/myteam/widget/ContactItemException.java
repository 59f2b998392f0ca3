package com.yh.dzy.trustee.home.myteam.widget;

/**
 * We throw this in case exceptions occur with this package.
 * 
 */
public class ContactItemException extends Exception{
	/**
	 * Checked exception, so callers must catch or declare it.
	 */
	public ContactItemException()
	{
		super();
	}
	
	public ContactItemException(String msg){
		super(msg);
	}
	
	
}

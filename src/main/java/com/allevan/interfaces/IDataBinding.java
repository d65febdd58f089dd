package com.allevan.interfaces;

//------------------------------------------------
//File			: IDataBinding
//Description	: Intended for data binding
//------------------------------------------------
public interface IDataBinding {
	/**
	 * Replaces bound text using values taken from the given variable provider.
	 */
	public void replaceText(IVarProvider vp);
}

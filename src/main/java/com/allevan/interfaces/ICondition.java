/*
 * Tests whether a condition holds against variables from an IVarProvider.
 */
package com.allevan.interfaces;

//------------------------------------------------
//File		: ICondition.java
//------------------------------------------------

public interface ICondition {
	public boolean isConditionOn(IVarProvider varProvider);
}

package com.allevan.interfaces;

import com.allevan.gml.base.GmlAttributes;
import com.allevan.gml.base.GmlElemBase;

//------------------------------------------------
//File		: IGmlParserElementGenerator.java
//Description	: creates elements for gml parser ob observation
//------------------------------------------------
public interface IGmlParserElementGenerator {
	/**
	 * Builds one GML element from the attributes the parser hands over.
	 */
	public GmlElemBase createElement(GmlAttributes attributes);
}

/*
 * One AreaPostProcessor chain step, mapping an area to its replacement.
 */
package com.allevan.location.area.postprocessor;

import com.allevan.location.area.base.AreaBase;

public abstract class AreaPostProcessorFunction {
	public abstract AreaBase apply (AreaBase a1);
}

/*
 * Concrete area type whose copy constructor takes all fields from another AreaBase.
 */
package com.allevan.location.area.base;

public class Area extends AreaBase {
	
    public Area() {
    	
	}

	public Area(AreaBase source) {
		super(source);
	}
}

/*
 * A map position with a display name, filled from a search item or left empty.
 */
package com.allevan.map;

import com.allevan.data.Pos3D;
import com.allevan.data.SearchItem;

public class MapDestination extends MapPos {

    private String destinationName="";

    public MapDestination(){
    }

    public MapDestination( SearchItem searchItem ) {
        Pos3D pos3D = searchItem.getPos3D();
        // Only X and Y come from the item; the Z coordinate keeps its default.
        setX(pos3D.getX());
        setY(pos3D.getY());
        setDestinationName( searchItem.getText() );
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName( String destinationName ) {
        this.destinationName = destinationName;
    }
}

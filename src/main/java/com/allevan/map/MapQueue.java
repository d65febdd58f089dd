/*
 * A list-backed queue whose methods all synchronize on the instance, letting threads share it;
 * removeFirst takes items in insertion order.
 */
package com.allevan.map;

import java.util.ArrayList;

public class MapQueue< T > {
    private ArrayList< T > items = new ArrayList<T>( );

    public MapQueue( ) {
    }

    public synchronized void add( T item ) {
        items.add( item );
    }

    public synchronized void clear( ) {
        items.clear();
    }

    /**
     * Removes only the first equal item.
     */
    public synchronized void remove( T item ) {
        items.remove( item );
    }

    public synchronized boolean contains( T item ) {
        return items.contains( item );
    }

    /**
     * Returns null when empty, so a stored null looks the same as an empty queue.
     */
    public synchronized T removeFirst( ) {
        T result;

        if ( items.size( ) > 0 ) {
            result = items.get( 0 );
            items.remove( 0 );
        } else {
            result = null;
        }

        return result;
    }
}

/*
 * Converts map coordinates in meters to screen pixels and back for a view of a given pixel size,
 * using a map centre, a zoom in pixels per meter and, for TranslationScaleRotation, an orientation
 * in degrees. Setters store state and call resetMatrix; getMatrix and getInverseMatrix rebuild the
 * cached Android matrices lazily on next use, so every transform follows the latest settings. Zoom
 * and centre changes notify registered IProjectionWatcher objects by property name; size,
 * orientation and kind changes do not.
 */
package com.allevan.map;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.allevan.data.Pos2D;

import java.util.ArrayList;
import java.util.Iterator;

public class MapProjection {
    public static final String PropertyID_MapCentre = "MapCentre";
    public static final String PropertyID_ZoomScale = "ZoomScale";

    /**
     * Defaults: at zoom 0.4 pixels per meter, 300 pixels span 750 meters, and the 320x460 view
     * centres on meter (4900, 5000).
     */
    private float mapCentreX = 4900;
    private float mapCentreY = 5000;
    private float orientationInGrad = 0;
    private float zoomScale = 0.4F;

    private MapProjectionKind mapProjectionKind = MapProjectionKind.TranslationScaleRotation;

    private float mapWidthMeters = 10000;
    private float mapHeightMeters = 10000;

    private float mapWidthPixels = 320;
    private float mapHeightPixels = 460;

    /**
     * Zoom limits in pixels per meter: 10 meters per 300 pixels gives 30, 9600 meters gives
     * 0.03125.
     */
    private float maxZoomFactor = calcScaleFactor( 10 );
    private float minZoomFactor = calcScaleFactor( 9600 );

    private Matrix matrix, inverseMatrix;

    private ArrayList<IProjectionWatcher> watchers = new ArrayList<IProjectionWatcher>();

    public MapProjectionKind getMapProjectionKind() {
        return mapProjectionKind;
    }
	
    public void setMapProjectionKind( MapProjectionKind mapProjectionKind ) {
        this.mapProjectionKind = mapProjectionKind;
	
        resetMatrix();
    }


    public float getMaxZoomFactor() {
        return maxZoomFactor;
    }
	
    public void setMaxZoomFactor( float maxZoomFactor ) {
        // Takes effect on the next setZoomScale; the current zoom is not re-clamped.
        this.maxZoomFactor = maxZoomFactor;
    }

    public void resetMatrix( ) {
        matrix = null;
        inverseMatrix = null;
    }
	
    public void addWatcher( IProjectionWatcher watcher ) {
        // Duplicates are kept, so a watcher added twice is notified twice.
        watchers.add( watcher );
    }

    protected void onPropertyChanged( String propertyName ) {
        Iterator<IProjectionWatcher> it = watchers.iterator();
        while ( it.hasNext() ) {
            it.next().onProjectionPropertyChanged( propertyName );
        }
    }

    public void setMapPixels( int width, int height ) {
        // Update width and height
        if ( mapWidthPixels != width || mapHeightPixels != height ) {
            mapWidthPixels = width;
            mapHeightPixels = height;
			
            resetMatrix( );
        }
    }

    public float getMapWidthPixels( ) {
        return mapWidthPixels;
    }

    public float getMapHeightPixels( ) {
        return mapHeightPixels;
    }

    public Pos2D getMapCentre( ) {
        return new Pos2D( mapCentreX, mapCentreY );
    }

    public float getMapCentreX( ) {
        return mapCentreX;
    }

    public float getMapCentreY( ) {
        return mapCentreY;
    }
	
    public float getZoomScale( ) {
        return zoomScale;
    }

    public void setZoomScale( float zoom ) {
        // Clamping keeps zoom above zero, so the matrix stays invertible; e.g. 50 becomes 30 and
        // 0.01 becomes 0.03125.
        if ( zoom < minZoomFactor ) {
            zoom = minZoomFactor;
        } else if ( zoom > maxZoomFactor ) {
            zoom = maxZoomFactor;
        }

        this.zoomScale = zoom;
        resetMatrix( );
        onPropertyChanged( PropertyID_ZoomScale );
    }
	
    public float getOrientationInGrad( ) {
        return orientationInGrad;
    }
	
    public void setOrientationInGrad( float orientation ) {
        // Orientation changes rebuild the matrix but notify no watcher.
        this.orientationInGrad = orientation;
        resetMatrix( );
    }
	
    public void setMapCentre( float x, float y ) {
        this.mapCentreX = x;
        this.mapCentreY = y;
		
        resetMatrix( );
			
        onPropertyChanged( PropertyID_MapCentre );
    }

    public void setMeterPer300Pixel( float metersPer300Pixel ) {
        // E.g. 150 meters gives zoom 2; 0 gives infinity, which setZoomScale clamps to the
        // maximum.
        float zoomScale = 300.0F / metersPer300Pixel;
		
        setZoomScale( zoomScale );
    }

    public float getMeterPer300Pixel( ) {
        return 300 / zoomScale;
    }

    public Matrix getMatrix( ) {
        if ( matrix == null ) {
            // Pre-operations apply right to left, so a meter point is shifted by minus the centre,
            // scaled, then moved to the view middle: with defaults, meter (5000, 5000) maps to
            // (100*0.4+160, 0+230) = (200, 230).
            matrix = new Matrix();
					
            matrix.preTranslate( mapWidthPixels / 2, mapHeightPixels / 2 );
			
            matrix.preScale( zoomScale, zoomScale );
            matrix.preTranslate( -mapCentreX , -mapCentreY );
			
            if ( mapProjectionKind == MapProjectionKind.TranslationScaleRotation ) {
                if ( getOrientationInGrad( ) != 0.0 ) {
                    // matrix is already assigned, so this call reuses the matrix built so far
                    // instead of recursing; the centre maps to the view middle, which becomes the
                    // pivot of the rotation.
                    PointF pos = transformMeterToPixel( new PointF( getMapCentreX( ), getMapCentreY( ) ) );
									
                    matrix.postRotate( getOrientationInGrad( ), pos.x, pos.y );
                }
            }
        }
		
        return matrix;
    }
	
    public Matrix getInverseMatrix( ) {
        if ( inverseMatrix == null ) {
            inverseMatrix = new Matrix( );
			
            // Built from the forward matrix and cached until the next resetMatrix, which clears
            // both together.
            getMatrix( ).invert( inverseMatrix );
        }
		
        return inverseMatrix;
    }
	
    public PointF transformMeterToPixel( Pos2D pos ) {
        PointF posPt = new PointF( pos.getX(), pos.getY() );
		
        return transformMeterToPixel( posPt );
    }

    /**
     * Scales a length by zoom only, ignoring centre and rotation; 10 meters at zoom 0.4 is 4
     * pixels.
     */
    public float transformMeterToPixel( float dist ) {
        return zoomScale * dist;
    }

    public float transformPixelToMeter( float dist ) {
        return dist / zoomScale;
    }
	
    public PointF transformMeterToPixel( PointF pos ) {
        Matrix m = getMatrix( );
        float[] pts = new float[ 2 ];
		
        pts[ 0 ] = pos.x;
        pts[ 1 ] = pos.y;
		
        m.mapPoints( pts );
		
        return new PointF( pts[ 0 ], pts[ 1 ] );
    }

    public PointF[] transformMetersToPixels( Pos2D[] points ) {
        Matrix m = getMatrix( );
        // Points are packed as x,y pairs so a single mapPoints call converts them all.
        float[] source = new float[ points.length * 2 ];
		
        for ( int ind = 0; ind < points.length; ind++ ) {
            source[ ind * 2 + 0 ] = points[ ind ].getX();
            source[ ind * 2 + 1 ] = points[ ind ].getY();
        }
		
        m.mapPoints( source );
		
        PointF[] result = new PointF[ points.length ];
		
        for ( int ind = 0; ind < points.length; ind++ ) {
            result[ ind ] = new PointF( );
            result[ ind ].x = source[ ind * 2 + 0 ];
            result[ ind ].y = source[ ind * 2 + 1 ];
        }
					
        return result;
    }
	
    public PointF transformPixelToMeter( PointF pos ) {
        return transformPixelToMeter(pos.x, pos.y);
    }
	
    public PointF transformPixelToMeter( float posX, float posY ) {
        Matrix m = getInverseMatrix( );
        float[] pts = new float[ 2 ];
		
        pts[ 0 ] = posX;
        pts[ 1 ] = posY;
		
        m.mapPoints( pts );
		
        return new PointF( pts[ 0 ], pts[ 1 ] );
    }

    public float getNearestMeterPer300Pixel( ) {
        // Doubles from 75 meters (75, 150, 300 ...) while the current scale still reaches the next step
        float resultMeterPer300Pixel = 75;
        float currentMeterPer300Pixel = getMeterPer300Pixel( );

        // With the default 750: 75, 150, 300, 600, then stops because 1200 exceeds 750. Anything
        // below 150 yields 75.
        while ( currentMeterPer300Pixel >= resultMeterPer300Pixel * 2  ) {
            resultMeterPer300Pixel *= 2;
        }

        return resultMeterPer300Pixel;
    }

    public float calcScaleFactor( int meterPer300Pixel ) {
        return 300.0F / meterPer300Pixel;
    }

    public int getTileIndex() {
        return 0;
    }
}

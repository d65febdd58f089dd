/*
 * Draws the current route as a horizontal timeline and lets the user scroll along it. Each onDraw
 * reads the way result and route position from the MapSettings singleton and builds a new
 * MapRoutePlayerProjection. The route line, nearby-item connections, start and destination, floor
 * changes, user area, arrows, current position and item labels are then drawn with that
 * projection. Dragging or scrollTo turns a timeline offset back into a metre position on the
 * route. That position is stored as the route position in MapSettings and the MapView is centred
 * on it, which in turn triggers the next redraw.
 */
package com.allevan.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allevan.R;
import com.allevan.data.Pos3D;
import com.allevan.dataitems.PosItem;
import com.allevan.interfaces.IWayProviderWatcher;
import com.allevan.map.animations.RouteScrollAnimation;
import com.allevan.map.routeplayer.RoutePosRouteLayer;
import com.allevan.map.routeplayer.StartDestRouteLayer;
import com.allevan.map.routeplayer.UserAreaRouteLayer;
import com.allevan.map.tools.MapResolutionTools;
import com.allevan.provider_temp.WayProvider;
import com.allevan.ways.WayFloorChangeKind;
import com.allevan.ways.WayNearbyItem;
import com.allevan.ways.WayNearbyOrientation;
import com.allevan.ways.WayPoint;
import com.allevan.ways.WayResult;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Implements three watcher interfaces so that changes to the map settings, the way provider or the
 * map projection each lead to a redraw.
 */
public class MapRoutePlayer extends View implements IMapSettingsWatcher, IWayProviderWatcher, IProjectionWatcher
{
	public MapRoutePlayer(Context context)
	{
		super(context);

		userAreaRouteLayer = new UserAreaRouteLayer(this.getContext());
		startDestRouteLayer = new StartDestRouteLayer();
		routePosRouteLayer = new RoutePosRouteLayer();
	}

	public MapRoutePlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Touch X and route centre are captured at ACTION_DOWN. Each move measures its offset from
	 * these rather than from the previous move event, so rounding errors do not build up during a
	 * drag.
	 */
	private float startXInPixels = 0;
	private float startRelPos = 0;

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();

		// Android calls onFinishInflate only for views inflated from XML, so the layers are
		// created here for those views and in the code constructor for views built in code.
		userAreaRouteLayer = new UserAreaRouteLayer(this.getContext());
		
		startDestRouteLayer = new StartDestRouteLayer();
		routePosRouteLayer = new RoutePosRouteLayer();
	}

	private RouteScrollAnimation routeScrollAnimation;

	/**
	 * True while a scroll animation exists and has not finished its final step; onDraw uses the
	 * same test to keep stepping it.
	 */
	public boolean isAnimationRunning()
	{
		return routeScrollAnimation != null && !routeScrollAnimation.isFinalStepDone();
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Registered here and removed in onDetachedFromWindow, so the singletons stop notifying
		// this view once it is detached.
		MapSettings.getInstance().addWatcher(this);
		WayProvider.getInstance().addWatcher(this);
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();

		MapSettings.getInstance().removeWatcher(this);
		WayProvider.getInstance().removeWatcher(this);
	}

	private MapView mapView;

	public MapView getMapView()
	{
		return this.mapView;
	}

	/**
	 * Must be called before the first draw, because onDraw and the arrow and label drawers load
	 * bitmaps through mapView's resources and scrolling zooms it. Also registers for projection
	 * changes, so that a map pan or zoom redraws the timeline.
	 */
	public void setMapView(MapView mapView)
	{
		this.mapView = mapView;
		this.mapView.getProjection().addWatcher(this);
	}

	/**
	 * Copies only x, y and z; a subclass can override this to fill more of the route position.
	 */
	protected MapRoutePos createMapRoutePos(Pos3D pos)
	{
		MapRoutePos mapRoutePos = new MapRoutePos();
		mapRoutePos.setX(pos.getX());
		mapRoutePos.setY(pos.getY());
		mapRoutePos.setZ(pos.getZ());

		return mapRoutePos;
	}

	/**
	 * Returns no icon here, so drawNearbyItem draws just the label background. A subclass that
	 * returns a bitmap makes both the icon and the item name appear.
	 */
	protected Bitmap getIcon(PosItem posItem)
	{
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final int eventAction = event.getAction();

		// Before the first draw with a route there is no projection, so touches are consumed but
		// change nothing.
		if (projection != null)
		{
			switch (eventAction)
			{
				case MotionEvent.ACTION_DOWN:
					// start here to drag
					this.startXInPixels = event.getX();
					this.startRelPos = projection.getCenterAsRelPos();
					MapSettings.getInstance().setMapMode(MapView.MapMode_Free);
					break;

				case MotionEvent.ACTION_MOVE:
					MapSettings.getInstance().setMapMode(MapView.MapMode_Free);
					float diffX = event.getX() - this.startXInPixels;
					float diffXInRel = projection.transformPixelDistToRelDist(diffX);
					// Dragging right moves the centre back along the route. With a route drawn 400
					// px long, a 100 px drag gives 0.25, so a start of 0.5 becomes 0.25.
					float newCenterAsRelPos = this.startRelPos - diffXInRel;

					// The new relative position is turned back into a metre position on the route,
					// stored as the route position, and used to centre the map without animation.
					Pos3D newPos = projection.transformRelPosToMeterPos(newCenterAsRelPos);

					MapRoutePos mapRoutePos = createMapRoutePos(newPos);

					MapSettings.getInstance().setRoutePos(mapRoutePos);
					mapView.zoomTo(newPos.getX(), newPos.getY(), newPos.getZ(), false);

					break;
			}
		}

		// Returning true for every event, including ACTION_DOWN, keeps Android delivering the rest
		// of the gesture to this view.
		return true;
	}

	/**
	 * Centres the bitmap on posX, posY; the resource is decoded again on every call.
	 */
	protected void drawImage(Canvas canvas, int posX, int posY, int resID)
	{
		Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), resID);

		Paint p = new Paint();
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setFilterBitmap(true);

		canvas.drawBitmap(bitmap, posX - bitmap.getWidth() / 2, posY - bitmap.getHeight() / 2, p);
	}

	// //////// PROJECTION ////////////////////////////////
	private MapRoutePlayerProjection projection = null;
	private StartDestRouteLayer startDestRouteLayer;
	private UserAreaRouteLayer userAreaRouteLayer;
	private RoutePosRouteLayer routePosRouteLayer;

	// //////// END PROJECTION //////////////////////////////

	private ArrayList<Point> drawnPoints = new ArrayList<Point>();

	/**
	 * Rejects a position on the same row as an already drawn one and less than 60 dp from it
	 * horizontally, which matches the label width. Example at 2 px per dp: the slot is 120 px, so
	 * points at x 100 and 200 on one row collide. Points on different rows never collide.
	 */
	protected boolean canDrawPos(Point posCenter)
	{
		float minSlotSize = MapResolutionTools.transformDPToPixel(60);

		for (Point point : this.drawnPoints)
		{
			if (point.y == posCenter.y)
			{
				if (Math.abs(point.x - posCenter.x) < minSlotSize) return false;
			}
		}

		return true;
	}

	/**
	 * Caches floor-change bitmaps by resource name so each drawable is decoded once.
	 */
	private TreeMap<String, Bitmap> bitmapsByResourceID = new TreeMap<String, Bitmap>();

	protected void drawFloorChange(Canvas canvas, WayPoint wayPoint)
	{
		if (wayPoint.getFloorChangeKind() != WayFloorChangeKind.None)
		{
			// Only way points that change floor and carry a KIND property get an icon. The
			// drawable name is built from KIND and the direction, then lower-cased.
			if (wayPoint.getPropertiesByKey().containsKey("KIND"))
			{
				String kind = wayPoint.getPropertiesByKey().get("KIND");

				String resourceID = "";
				if (wayPoint.getFloorChangeKind() == WayFloorChangeKind.Up)
					resourceID = String.format("zalvolio_direction_%s_up", kind);
				else
					resourceID = String.format("zalvolio_direction_%s_down", kind);

				resourceID = resourceID.toLowerCase();

				if (!bitmapsByResourceID.containsKey(resourceID))
				{
					int id = mapView.getResources().getIdentifier(
							resourceID, "drawable",
							mapView.getContext().getPackageName());

					// A missing drawable returns without caching anything, so the lookup repeats
					// on later draws.
					if (id <= 0) return;

					bitmapsByResourceID.put(resourceID, BitmapFactory.decodeResource(mapView.getResources(), id));
				}

				Bitmap bitmap = bitmapsByResourceID.get(resourceID);

				if (bitmap != null)
				{
					int h = this.getHeight();
					int centerY = h / 2;

					// The icon sits on the route line at the way point's relative position.
					int x = projection.transformRelPosToPixel(wayPoint.getRelPos());
					int y = centerY;

					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);

					PointF pos = new PointF(x, y);

					canvas.drawBitmap(bitmap, pos.x - bitmap.getWidth() / 2, pos.y - bitmap.getHeight() / 2, paint);
				}
			}
		}
	}

	private Bitmap bitmapArrowLeft;

	protected void drawLeftArrow(Canvas canvas)
	{
		int h = this.getHeight();
		int centerY = h / 2;

		// Decoded on first use and kept for later frames.
		if (bitmapArrowLeft == null) bitmapArrowLeft = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.zalvolio_timeline_arrow_left);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// A centre x of half the bitmap width puts the arrow flush with the left edge.
		PointF pos = new PointF(bitmapArrowLeft.getWidth() / 2, centerY);

		canvas.drawBitmap(bitmapArrowLeft, pos.x - bitmapArrowLeft.getWidth() / 2, pos.y - bitmapArrowLeft.getHeight() / 2, paint);
	}

	private Bitmap bitmapArrowRight;

	protected void drawRightArrow(Canvas canvas)
	{
		int h = this.getHeight();
		int centerY = h / 2;

		if (bitmapArrowRight == null) bitmapArrowRight = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.zalvolio_timeline_arrow_right);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// A centre x of the width minus half the bitmap puts the arrow flush with the right edge.
		PointF pos = new PointF(this.getWidth() - bitmapArrowRight.getWidth() / 2, centerY);

		canvas.drawBitmap(bitmapArrowRight, pos.x - bitmapArrowRight.getWidth() / 2, pos.y - bitmapArrowRight.getHeight() / 2, paint);
	}

	/**
	 * Draws a red line from the label spot down to the item's point on the route; the label spot
	 * is 45 dp above the route for left items and below it otherwise. It uses the same placement
	 * and canDrawPos test as drawNearbyItem. In the same item order, both passes therefore accept
	 * the same items.
	 */
	protected void drawNearbyItemConnection(Canvas canvas, WayNearbyItem nearbyItem)
	{
		int h = this.getHeight();
		int centerY = h / 2;

		int x = projection.transformRelPosToPixel(nearbyItem.getRelPos());

		Point posCenter;

		if (nearbyItem.getOrientation() == WayNearbyOrientation.Left)
			posCenter = new Point(x, centerY - (int) MapResolutionTools.transformDPToPixel(45));
		else
			posCenter = new Point(x, (int) MapResolutionTools.transformDPToPixel(45) + centerY);

		if (canDrawPos(posCenter))
		{
			Paint paint = new Paint();
			paint.setARGB(255, 224, 10, 23);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(MapResolutionTools.transformDPToPixel(2));
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);

			canvas.drawLine(posCenter.x, posCenter.y, x, centerY, paint);

			// Recording the point makes later items on the same side within 60 dp get skipped.
			this.drawnPoints.add(posCenter);
		}
	}

	/**
	 * Needs a projection, which exists only after onDraw has run with a way result and a route
	 * position.
	 */
	public void scrollTo(float endRelPos, boolean animated)
	{
		if (animated)
		{
			float startRelPos = projection.getCenterAsRelPos();

			float deltaRelPos = Math.abs(startRelPos - endRelPos);

			// Moves smaller than 0.0001 of the route do not start an animation.
			if (deltaRelPos < 0.0001f)
			{
				return;
			}

			float lengthInMeter = deltaRelPos * projection.getWayLengthInMeters();

			// The duration passed on is 10 per metre travelled. For example, moving 0.1 along a
			// 200 m route covers 20 m and gives 200.
			float secondsForAnimation = 10.0f * lengthInMeter;

			long millisecondsForAnimation = (long) (secondsForAnimation);

			routeScrollAnimation = new RouteScrollAnimation(this, startRelPos, endRelPos);
			routeScrollAnimation.start(millisecondsForAnimation);
			// The first step runs here; onDraw then calls nextStep on each redraw until the final
			// step is done.
			routeScrollAnimation.nextStep();
		}
		else
		{
			// Without animation, the route position and the map centre jump straight to the
			// target.
			Pos3D newPos = projection.transformRelPosToMeterPos(endRelPos);

			MapRoutePos mapRoutePos = createMapRoutePos(newPos);

			MapSettings.getInstance().setRoutePos(mapRoutePos);
			mapView.zoomTo(newPos.getX(), newPos.getY(), newPos.getZ(), false);
		}
	}

	public void scrollTo(Pos3D posInMeters, boolean animated)
	{
		if (this.projection == null)
		{
			return;
		}

		// Positions more than 50 from the route line are ignored, so the timeline only follows
		// points on or near the way.
		if (this.projection.getDistanceToWay(posInMeters) > 50)
		{
			return;
		}

		float relDistOnWay = projection.transformRealToRelPos(posInMeters);

		this.scrollTo(relDistOnWay, animated);
	}

	/**
	 * Draws a 60 by 25 dp label centred 45 dp above or below the route for each item that passes
	 * canDrawPos. The name and icon appear only when getIcon returns a bitmap, and both are
	 * clipped to the label rectangle.
	 */
	protected void drawNearbyItem(Canvas canvas, WayNearbyItem nearbyItem)
	{
		int h = this.getHeight();
		int centerY = h / 2;

		int x = projection.transformRelPosToPixel(nearbyItem.getRelPos());

		Point posCenter;

		if (nearbyItem.getOrientation() == WayNearbyOrientation.Left)
			posCenter = new Point(x, centerY - (int) MapResolutionTools.transformDPToPixel(45));
		else
			posCenter = new Point(x, (int) MapResolutionTools.transformDPToPixel(45) + centerY);

		if (canDrawPos(posCenter))
		{
			if (bitmapLabel == null) bitmapLabel = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.zalvolio_timeline_label);

			// Recorded before drawing so that the next item's canDrawPos sees this label.
			this.drawnPoints.add(posCenter);

			int labelWidth = (int) MapResolutionTools.transformDPToPixel(60);
			int labelHeight = (int) MapResolutionTools.transformDPToPixel(25);
			Rect rectField = new Rect(posCenter.x - labelWidth / 2, posCenter.y - labelHeight / 2, posCenter.x + labelWidth / 2, posCenter.y + labelHeight / 2);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);

			// background of the marker display
			canvas.drawBitmap(bitmapLabel, new Rect(0, 0, bitmapLabel.getWidth(), bitmapLabel.getHeight()), rectField, paint);

			// draw the icon, the title

			// icon and text are clipped so the field can't be left
			// field size: 60dp X 25dp

			String name = nearbyItem.getPosItem().getProperty("Name");

			Bitmap bitmapIcon = this.getIcon(nearbyItem.getPosItem());
			if (bitmapIcon != null)
			{
				// Save and restore bracket the clip so later drawing is not limited to this label.
				canvas.save();
				canvas.clipRect(rectField);

				int posIconX = posCenter.x - labelWidth / 2;
				int posIconY = posCenter.y - labelHeight / 2;

				Paint paintText = new Paint();
				paintText.setARGB(255, 94, 94, 94);
				paintText.setAntiAlias(true);
				paintText.setTextSize(MapResolutionTools.transformDPToPixel(8));
				paintText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				paintText.setStyle(Paint.Style.FILL_AND_STROKE);
				paintText.setTextAlign(Paint.Align.LEFT);

				// Text starts 5 px right of the icon, with its baseline 5 px below the label
				// centre.
				canvas.drawText(name.toUpperCase(), posIconX + bitmapIcon.getWidth() + 5, posCenter.y + 5, paintText);

				bitmapIcon = getIcon(nearbyItem.getPosItem());

				Paint paintIcon = new Paint();
				paintIcon.setFlags(Paint.ANTI_ALIAS_FLAG);
				paintIcon.setFilterBitmap(true);
				canvas.drawBitmap(bitmapIcon, posIconX + 2, posIconY + 2, paintIcon);
				canvas.restore();
			}
		}
	}

	private Bitmap bitmapBackground;

	@Override
	public void onDraw(Canvas canvas)
	{
		MapResolutionTools.applyResolution(this.getContext());

		if (bitmapBackground == null) bitmapBackground = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.zalvolio_timeline_background);

		int w = this.getWidth();
		int h = this.getHeight();
		int centerY = h / 2;

		// Cleared each frame so overlap checks only consider what this frame draws.
		this.drawnPoints = new ArrayList<Point>();

		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.FILL);

		// The background is stretched over the whole view, one pixel past the right and bottom
		// edges.
		canvas.drawBitmap(bitmapBackground, new Rect(0, 0, bitmapBackground.getWidth(), bitmapBackground.getHeight()), new RectF(0, 0, w + 1, h + 1), p);

		MapSettings settings = MapSettings.getInstance();

		WayResult wayResult = settings.getWayResult();

		if (wayResult != null && settings.getRoutePos() != null)
		{
			// A fresh projection each frame picks up the current route position, view size and map
			// scale. Touch handling and scrollTo then use this latest one.
			projection = new MapRoutePlayerProjection(mapView.getProjection(), w, wayResult, settings.getRoutePos(), h);

			canvas.save();
			// Route content is clipped to leave 40 px on the left and 44 px on the right for the
			// arrows, which are drawn after restore.
			canvas.clipRect(40, 0, w - 44, h);

			//1. Draw connection lines to proposals
			for (WayPoint wayPoint : wayResult.getWayPoints())
			{
				for (WayNearbyItem nearbyItem : wayPoint.getNearbyItems())
				{
					drawNearbyItemConnection(canvas, nearbyItem);
				}
			}

			// 2. draw the map route line
			Paint paint2 = new Paint();
			paint2.setARGB(255, 224, 10, 23);
			paint2.setAntiAlias(true);
			paint2.setStrokeWidth(MapResolutionTools.transformDPToPixel(3));
			paint2.setStrokeCap(Paint.Cap.ROUND);
			paint2.setStyle(Paint.Style.STROKE);

			// The route line runs from relative position 0 to 1; the clip trims the parts outside
			// the view.
			canvas.drawLine(projection.transformRelPosToPixel(0), centerY, projection.transformRelPosToPixel(1), centerY, paint2);

			// 3. draw start and dest point
			startDestRouteLayer.draw(this, canvas, this.projection);

			// 4. draw floor change
			for (WayPoint wayPoint : wayResult.getWayPoints())
			{
				drawFloorChange(canvas, wayPoint);
			}

			// 5. draw user area
			userAreaRouteLayer.draw(this, canvas, this.projection);

			canvas.restore();

			drawLeftArrow(canvas);
			drawRightArrow(canvas);

			// 5. draw user pos
			routePosRouteLayer.draw(this, canvas, this.projection);

			// draw the labels of the proposals
			drawnPoints = new ArrayList<Point>();
			for (WayPoint wayPoint : wayResult.getWayPoints())
			{
				for (WayNearbyItem nearbyItem : wayPoint.getNearbyItems())
				{
					drawNearbyItem(canvas, nearbyItem);
				}
			}

			// 6. perform next animation step
			if (routeScrollAnimation != null && !routeScrollAnimation.isFinalStepDone())
			{
				routeScrollAnimation.nextStep();
			}

		}
		else
		{
			// Without a way result or route position, only placeholder text is drawn and the
			// previous projection is kept.
			Paint paintText = new Paint();
			paintText.setColor(Color.BLACK);
			paintText.setAntiAlias(true);
			paintText.setTextSize(MapResolutionTools.transformDPToPixel(25));
			paintText.setStyle(Paint.Style.FILL_AND_STROKE);

			canvas.drawText("no way", 100, 50, paintText);
		}
	}

	@Override
	public void onWayProviderChanged(int propertyID, Object propertyValue)
	{
		// Only property ID 1 triggers a redraw; other way provider changes are ignored.
		if (propertyID == 1)
		{
			invalidate();
		}
	}

	private Bitmap bitmapLabel;

	@Override
	public void onPropertyChanged(String propertyName, Object propertyValue)
	{
		// postInvalidate queues the redraw on the UI thread, so these notifications may come from
		// any thread; other property names are ignored.
		if (propertyName.equals("RoutePos"))
		{
			postInvalidate();
		}
		else if (propertyName.equals("Orientation"))
		{
			postInvalidate();
		}
		else if (propertyName.equals("MapMode"))
		{
			postInvalidate();
		}
	}

	@Override
	public void onProjectionPropertyChanged(String propertyName)
	{
		invalidate();
	}
}

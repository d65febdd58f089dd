package com.allevan.provider_temp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.allevan.data.BuildingList;
import com.allevan.data.Pos3D;
import com.allevan.dataitems.PosItem;
import com.allevan.interfaces.IWayProviderWatcher;
import com.allevan.routes.RouteCalculator;
import com.allevan.ways.WayResult;

import java.io.File;
import java.util.ArrayList;

/**
 * Provides ways.
 * 
 * Singleton Class.
 */
public class WayProvider implements Runnable
{
	/**
	 * Property IDs are sent to watchers as msg.arg1.
	 */
	public static final int														PropertyID_State						= 0;
	public static final int														PropertyID_WayResult					= 1;

	private static WayProvider												instance					= null;
	private int																			currentWayID					= 0;
	private volatile boolean														destroyed						= false;
	private Pos3D																	destPos;
	private Pos3D																	startPos;
	private WayResult																wayResult;
	private File																	rootDir;
	private RouteCalculator															routeCalculator;
	private BuildingList															buildings;
	private ArrayList<PosItem>														nearbyItemsPool;

	private WayProviderState														state					= WayProviderState.None;
	private ArrayList<IWayProviderWatcher>											watchers				= new ArrayList<IWayProviderWatcher>();

	/**
	 * Returns the instance of the way provider.
	 * 
	 * @return the way provider instance.
	 */
	public static WayProvider getInstance()
	{
		if (instance == null)
			instance = new WayProvider();
		return instance;
	}

	/**
	 * Returns the current state of the provider.
	 * 
	 * @return current state of wayprovider.
	 */
	public static WayProviderState getState()
	{
		// Static, so the state can be read without creating the instance and its thread.
		return instance == null ? WayProviderState.None : instance.state;
	}

	/**
	 * A no-argument Handler binds to the Looper of the creating thread. Watcher callbacks run on
	 * that thread, never on the worker thread.
	 */
	private Handler	handlerPropertyChanged	= new Handler()
											{
												@Override
												public void handleMessage(final Message msg)
												{
													int propertyID = msg.arg1;
													Object propertyValue = msg.obj;
													for (IWayProviderWatcher iWayProvderWatcher : watchers)
														iWayProvderWatcher.onWayProviderChanged(propertyID, propertyValue);
												}
											};

	/**
	 * Creates a new WayProvider.
	 */
	protected WayProvider()
	{
		// The worker starts right away and polls the start and destination every 200 ms until
		// destroyed.
		Thread threadCalcWay = new Thread(this);
		threadCalcWay.setName("WayProvider");
		threadCalcWay.start();
	}

	/**
	 * Adds a watcher for the way provider, which will get notifications on
	 * changes.
	 * 
	 * @param watcher
	 *            Watcher to add.
	 */
	public void addWatcher(IWayProviderWatcher watcher)
	{
		watchers.add(watcher);
	}

	/**
	 * Removes a watcher for the way provider.
	 * 
	 * @param watcher
	 *            Watcher to remove.
	 */
	public void removeWatcher(IWayProviderWatcher watcher)
	{
		watchers.remove(watcher);
	}

	protected void onPropertyChanged(int propertyID, Object propertyValue)
	{
		// Posted rather than called directly, so watchers are notified on the handler's thread
		// with the value from the time of posting.
		Message msg = Message.obtain(handlerPropertyChanged);
		msg.arg1 = propertyID;
		msg.obj = propertyValue;
		handlerPropertyChanged.sendMessage(msg);
	}
	
	protected void setState(WayProviderState state)
	{
		// Watchers are notified only on a real state change.
		if (this.state != state)
		{
			this.state = state;
			onPropertyChanged(PropertyID_State, state);
 		}
	}

	/**
	 * Destroys the instance of the WayProvider.
	 */
	public static void destroy()
	{
		if (instance != null)
		{
			// This only flags the thread, which stops after its current pass. The next
			// getInstance() builds a new provider with a new thread.
			instance.destroyed = true;
			instance = null;
		}
	}

	/**
	 * Returns true, if way provider was correctly initialised and is ready for
	 * calculations.
	 * 
	 * @return true, if way provider was correctly initialised and is ready for
	 *         calculations.
	 */
	protected boolean isInit()
	{
		// nearbyItemsPool is not required and may be null.
		return rootDir != null && buildings != null;
	}

	/**
	 * Initialisates the provider with the infos needed for calculation.
	 * 
	 * @param rootDir
	 *            the root dir with the routes.
	 * @param buildings
	 *            the buildings
	 * @param nearbyItemsPool
	 *            All nearby items thats might be relevant for the way.
	 */
	public void init(File rootDir, BuildingList buildings, ArrayList<PosItem> nearbyItemsPool)
	{
		this.rootDir = rootDir;
		this.buildings = buildings;
		this.nearbyItemsPool = nearbyItemsPool;
	}

	public Pos3D getStartPos()
	{
		return startPos;
	}

	public void setStartPos(Pos3D startPos)
	{
		this.startPos = startPos;
	}

	public Pos3D getDestPos()
	{
		return destPos;
	}

	public void setDestPos(Pos3D destPos)
	{
		this.destPos = destPos;
	}
	public void clearWay()
	{
		setWayResult(null);
	}

	/**
	 * Sets the way.
	 * 
	 * @param wayResult
	 *            Way to set.
	 */
	protected void setWayResult(WayResult wayResult)
	{
		// Compared by reference, so setting the same object or null twice posts no second event.
		if (this.wayResult != wayResult)
		{
			this.wayResult = wayResult;
			onPropertyChanged(PropertyID_WayResult, wayResult);
		}
	}

	/**
	 * Returns true, if a recalculation for the startpos is needed.
	 * 
	 * @param startPos
	 *            Startpos
	 * @return true, if a recalculation for the startpos is needed.
	 */
	protected boolean mustCalcWay(Pos3D startPos)
	{
		if (wayResult == null)
			return true;
		// The way is recalculated once the start is more than 50 from every line of the current
		// way.
		return wayResult.getLines().getDistance(startPos) > 50;
	}

	@Override
	public void run()
	{
		while (!destroyed)
		{
			try
			{
				// A pass that does no work leaves the state at None, so no message is posted.
				setState(WayProviderState.None);
				Thread.sleep(200);

				// The fields are copied so one pass works on a consistent pair even if the setters
				// run meanwhile.
				Pos3D startPos = this.startPos;
				Pos3D destPos = this.destPos;

				
				if (startPos == null || destPos == null)
				{
					setWayResult(null);
					continue;
				}
				
				if (!isInit())
					continue;
				boolean mustCalcWay = mustCalcWay(startPos);

				// die Way muss neu kalkuliert werden?
				if (mustCalcWay)
				{
					// Routenberechnung initialisieren
					setState(WayProviderState.Calculating);
					
					// Created once, on the first needed calculation, with the rootDir and pool at
					// that moment. Later init() calls do not reach it.
					if (routeCalculator == null)
					{
						System.gc();

						setState(WayProviderState.LoadingWays);
						this.routeCalculator = new RouteCalculator(rootDir, nearbyItemsPool);
					}

					// Route berechnen
					setState(WayProviderState.Calculating);
					boolean found = routeCalculator.calcWay(startPos, destPos);

					// Ergebnis aktualisieren
					setWayResult(found ? routeCalculator.getWayResult() : null);
					setState(WayProviderState.None);
					
					// An exception, including an interrupt during sleep, is logged and the loop
					// goes on with the next pass.
					currentWayID++;
				}
			}
			catch (Exception e)
			{
				Log.w("WayProvider", "Way calculation failed", e);
			}
		}
	}

}

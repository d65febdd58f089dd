package com.allevan.location.wifi.position.postprocessor;

import com.allevan.data.Pos3D;
import com.allevan.location.wifi.general.WifiPosition;
import com.allevan.location.wifi.position.thread.WifiPositionProvider;

import java.util.ArrayList;

/**
 * \class  FunctionTimeInterpolationPostProcessor 
 * \brief  WifiPositionPostProcessorFunction calculates fast interpolation of positions data
 * \details For faster Interpolation between two different position points an extra function will be calculated.
 * The time define the interpolation position as a factor of the persistent history to the actual position.
 * To avoid to much Interpolation errors, the speed of the position points must be limited.
 *
 */
public  class FunctionTimeInterpolationPostProcessor extends WifiPositionPostProcessorFunction{
	
	private Pos3D oldPos; /// last position
	private double dFactor= 0.0; /// derivation factor
	private double pFactor = 0.0; /// proportional factor
	private final double	MAX_DOUBLE = 10000000000.0; /// delta time returned on the first request, forces a reset
	private double integralX = 0.0; /// integratino value for calculation
	private double integralY = 0.0; /// integratino value for calculation
	/**
	 * 0.28 is close to 1/3.6, so 10 km/h gives 2.8 m/s.
	 */
	private double kmHourToMeterSec = 0.28; /// factor for speed transformation
	private double maxSpeedInMeterPerSec = 10 * kmHourToMeterSec; /// max speed for interpolation limits
	private double maxDeltaTForRestart = 30.0; /// maximum time distance for reset 
	private double errX = 0.0; /// current x-error
	private double errY = 0.0; /// current y-error
	private double oldTime = 0; /// last time
	
	
	/**
	 * constructor
	 */
	public FunctionTimeInterpolationPostProcessor() {
		super("TimeInterpolationPostProcessor");
		
		pFactor = 0.15;
		dFactor = 0.1;
	}
	
	
	/**
	 * calculates the current delta time difference in sec 
	 * @param actTime the time value of now
	 * @return the difference time since last request
	 */
	private double deltaT(double actTime) {
		double result = 0.0;
		
		// oldTime 0 marks the first call; returning MAX_DOUBLE exceeds maxDeltaTForRestart and
		// forces a restart.
		if(oldTime == 0){
			oldTime = actTime;
			result = MAX_DOUBLE; 
		} else {
			result = actTime - oldTime;
			// The 1 ms floor keeps deltaT positive when two calls share a timestamp or the clock
			// steps back.
			if(result < 0.001) result = 0.001;
			oldTime = actTime;
		}
		
		return result;
	}


	/**
	 * reset the post processing
	 * @param pos - actual position
	 * @param actTime- actual time
	 */
	private void restart(Pos3D pos, double actTime) {
		oldPos = pos;
		integralX = 0.0; 
		integralY = 0.0;
		errX = 0.0;
		errY = 0.0;
		oldTime = actTime;
	}
	
	
	/**
	 * updates the Integral values
	 * @param deltaT - difference time value
	 */
	private void integrate(double deltaT) {

		integralX = integralX + errX * deltaT;
		integralY = integralY + errY * deltaT;
		
	}
	
	/**
	 * updates the error values
	 * @param posInput - actual input position
	 * @param result - old old position 
	 */
	private void calcNewDeltaErr(Pos3D posInput, Pos3D result) {

		errX = posInput.getX() - result.getX();
		errY = posInput.getY() - result.getY();
		
	}
	
	/**
	 * <br><br>
	 * <b> INTERPOLATION on NEW POSITION if positions are loaded</b> <br><br>
	 * 
	 * If there is no last position, no old position or the time gap is too big,
	 * the system is restarted and the parameter pos will be returned.<br>
	 * Otherwise the new position moves from the old position towards pos.<br><br>
	 * 
	 * --------------------------------------------------------------<br>
	 * - factor = pFactor + dFactor * min(1, maxDistance / distance)<br><br>
	 * - newX = oldPos.getX() + factor * (pos.getX() - oldPos.getX())<br><br>
	 * - newY = oldPos.getY() + factor * (pos.getY() - oldPos.getY())<br>
	 * 
	 * @param pos new position
	 * @return corrected position
	 */
	private Pos3D createTaktPos(Pos3D pos) {
		double currentTime = System.currentTimeMillis() / 1000.0;
		double deltaT = deltaT(currentTime);
		WifiPosition lastPosition = WifiPositionProvider.getInstance().getWifiOldPosition();
		// With no previous provider position, no old position or a gap over 30 s, the state
		// restarts at the raw input position.
		if(lastPosition == null){
			restart(pos, currentTime);
		} else {
			if(oldPos == null){
				restart(pos, currentTime);
			} else {
				if(deltaT > maxDeltaTForRestart){
					restart(pos, currentTime);
				} else {
	
					integrate(deltaT);
					
					double maxDistance = maxSpeedInMeterPerSec * deltaT;

					// Interpolation
					double deltaX = pos.getX() - oldPos.getX();
					double deltaY = pos.getY() - oldPos.getY();
					
					double distance = Math.sqrt( deltaX*deltaX+deltaY*deltaY);
					
					// limitier Interpolation
					double distanceFactor = 1.0;
					// NaN coordinates give a NaN distance; the state restarts at the input
					// position.
					if(Double.isNaN(distance)){
						// im Fehlerfall muss wieder ein Restart gemacht werden !!!
						oldPos = null;
						restart(pos, currentTime);
					} else {
						
						// The step from oldPos is factor = pFactor + dFactor * min(1,
						// maxDistance/distance). Example: pFactor 0.15, dFactor 0.1, deltaT 1 s
						// gives maxDistance 2.8; a distance of 5.6 gives factor 0.2, so the result
						// moves 1.12 toward pos.
						if(distance > maxDistance){
							distanceFactor = maxDistance / distance;
						}
						distanceFactor *= dFactor;
							
						double factor = pFactor + distanceFactor;
						
						
						Pos3D result = new Pos3D();
						result.setX((float)(oldPos.getX() + deltaX * factor));
						result.setY((float)(oldPos.getY() + deltaY * factor));
						// Z is kept from the old position; apply copies back only X and Y.
						result.setZ(oldPos.getZ());
						calcNewDeltaErr(pos, result);
						
						oldPos = result;
						pos = result;
					}
				}
			}
		}
		
		return pos;
	}


	@Override
	public ArrayList<WifiPosition> apply(ArrayList<WifiPosition> list) {

		if(list.size() != 0){
			WifiPosition firstPos = list.get(0);
			
			if(firstPos != null){
				// A first position at exactly (0,0), or a null one, empties the list, so
				// doPostProcessing returns null; the interpolation state is left untouched.
				if(firstPos.getX()==0 && firstPos.getY() == 0){
					list = new ArrayList<WifiPosition>();
				} else {
					
					Pos3D newPos = createTaktPos(firstPos.getPos3D());
					firstPos.setX(newPos.getX());
					firstPos.setY(newPos.getY());
				}
			} else {
				list = new ArrayList<WifiPosition>();
			}
			
		}
		return list;
	}


	/**
	 * getter for derivate factor
	 * @return derivate factor
	 */
	public double getdFactor() {
		return dFactor;
	}


	/**
	 * setter for derivate factor
	 * @param dFactor
	 */
	public void setdFactor(double dFactor) {
		this.dFactor = dFactor;
	}


	/**
	 * getter for proportional factor
	 * @return proportional factor
	 */
	public double getpFactor() {
		return pFactor;
	}


	/**
	 * setter for proportional factor
	 * @param pFactor
	 */
	public void setpFactor(double pFactor) {
		this.pFactor = pFactor;
	}


	@Override
	public void restart() {
		// Clears only oldPos; the next call then resets all state through restart(pos, time).
		oldPos = null;		
	}
}

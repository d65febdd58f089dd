/*
 * Evaluates the normal density with the mean and sigma last set; for example, sigma 2 at the mean
 * gives 1 / (2 * sqrt(2π)) ≈ 0.199. Sigma must be set to a non-zero value before f is called.
 */
package com.allevan.location.wifi.position.positionfinder;

public class NormalDistribution
{
	private static final double e 				= Math.E;
	private static final double MATH_SQRT_2PI 	= Math.sqrt(2 * Math.PI);;
	private double sigma  			= 0.0;
	private double expectedValue  	= 0.0;
	
	public double f(double x)
	{
		double functionPrefix 	= 1 / (this.sigma * MATH_SQRT_2PI);
		double help 			= (x - this.expectedValue) / this.sigma;
		double exp 				= -0.5 * help * help;
		

		return functionPrefix * Math.pow(e, exp);
	}
	
	public void setSigma(double sigma_)
	{
		this.sigma = sigma_;
	}
	
	public void setExpectedValue(double expectedValue_)
	{
		this.expectedValue = expectedValue_;
	}
}

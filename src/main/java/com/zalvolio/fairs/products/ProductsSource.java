/*
 * Two source names that select which product data set to load.
 */
package com.zalvolio.fairs.products;

public class ProductsSource
{
	public final static String Normal = "FairProducts";
	public final static String Extended = "FairProductsEXT";
}

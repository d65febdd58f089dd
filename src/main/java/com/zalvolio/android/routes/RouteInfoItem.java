/*
 * Holds one display text and its kind; there are no setters, and only classes in this package can
 * construct it.
 */
package com.zalvolio.android.routes;

public final class RouteInfoItem
{
	protected RouteInfoItem(RouteInfoItemKind kind, String text)
	{
		this.text = text;
		this.kind = kind;
	}

	public final RouteInfoItemKind getKind()
	{
		return this.kind;
	}

	public final String getText()
	{
		return this.text;
	}

	private String text;
	private RouteInfoItemKind kind;
}

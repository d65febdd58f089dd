/*
 * Marks whether a route node goes up, down or stays level; RouteBuilder maps each value to the
 * matching RoutePointLevelChangeKind.
 */
package routedefault;

public enum LevelChange {
	None,  
	Up,
	Down
}

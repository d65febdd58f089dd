/*
 * One bundle request; getBundleInfos writes its three fields into a BundleQuery element.
 */
package routedefault;

public final class BundleQuery2 {
	public String bundleName;
	public int version;
	public int locationId;

	public BundleQuery2(String bundleName, int version, int locationId) {
		this.bundleName = bundleName;
		this.version = version;
		this.locationId = locationId;
	}
	
	
}

/*
 * Carries no data; one instance is added to BundleInfo2.bundles per BundleProperty element.
 */
package routedefault;

final class BundleProperty2 {

	public BundleProperty2() {
	}
}

/*
 * Progress callback with two forms: one takes a single running value (RouteArchiveLoader passes
 * its byte count), the other takes a current value against a maximum.
 */
package routedefault;

interface ProgressListener {
   void reportProgress(int progress);

   void reportProgress(int currentProgress, int maxProgress);
}

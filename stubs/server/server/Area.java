/* One area of the stand-in server's endpoints (one file per area of the app); it registers its paths. */
package server;

interface Area {
    void register(Router router);
}

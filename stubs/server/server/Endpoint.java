/* One endpoint of the stand-in server: computes the reply to a request from the store. */
package server;

interface Endpoint {
    Reply handle(Request request);
}

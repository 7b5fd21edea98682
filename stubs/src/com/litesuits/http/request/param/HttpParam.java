// Stand-in for LiteHttp (com.litesuits.http), which no registry serves: only what the app calls.
package com.litesuits.http.request.param;

/** A request's param: its public fields go into the request as name=value pairs.
 */
public interface HttpParam {
}

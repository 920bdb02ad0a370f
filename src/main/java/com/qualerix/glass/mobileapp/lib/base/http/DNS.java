/*
 * Marks an OkHttp Dns resolver that can be passed to HttpRequest.registerDNS.
 */
package com.qualerix.glass.mobileapp.lib.base.http;

import okhttp3.Dns;

public interface DNS extends Dns {
}

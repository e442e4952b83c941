/*
 * The two request methods a client call can choose between.
 */
package com.pelvolin.client;

public enum HttpMethod {
	GET, POST
}

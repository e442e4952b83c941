/*
 * Routes the app's HTTPS requests to a local server. An HTTPS server on a free loopback port,
 * using ShopServer's TLS context, answers every path with 200 and reply applied to the query. A
 * small proxy joins each CONNECT tunnel to that server, whatever host was asked for, and a default
 * ProxySelector sends every https URI through the proxy and everything else direct.
 */
package com.pelvolin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import stub.server.ShopServer;

/** Replies of the test's own in place of the server's, for the app's https requests. */
public final class Replies {

	private Replies() {
	}

	/**
	 * Starts an HTTPS server, with the stand-in's key, answering every request with reply(its
	 * query), and sends every https connection to it through a proxy whose tunnels all end there.
	 */
	public static HttpServer proxyAllTo(Function<String, String> reply) throws Exception {
		HttpsServer portal = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.setHttpsConfigurator(new HttpsConfigurator(ShopServer.tlsContext()));
		portal.createContext("/", exchange -> {
			// A request without a query makes getQuery() return null, and String.valueOf turns
			// that into the text "null" before reply sees it.
			byte[] body = reply.apply(String.valueOf(exchange.getRequestURI().getQuery())).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		portal.start();
		ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket in = proxy.accept();
				// the CONNECT request's head, up to its blank line
				for (int n = 0, c = 0; n < 4 && c >= 0; ) {
					c = in.getInputStream().read();
					n = c == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : 0;
				}
				Socket out = new Socket(InetAddress.getLoopbackAddress(), portal.getAddress().getPort());
				// The 200 line tells the client the tunnel is open; what follows is its TLS
				// handshake, which the two copying threads pass unchanged to the HTTPS server.
				in.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				daemon(() -> in.getInputStream().transferTo(out.getOutputStream()));
				daemon(() -> out.getInputStream().transferTo(in.getOutputStream()));
			}
		});
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(uri.getScheme().startsWith("https")
						? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxy.getLocalPort())) : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		return portal;
	}

	private interface Work {
		Object run() throws IOException;
	}

	private static void daemon(Work work) {
		Thread t = new Thread(() -> {
			try {
				work.run();
			} catch (IOException e) {
				// the connection ended
			}
		});
		t.setDaemon(true);
		t.start();
	}
}

package com.garroro.slidingbar;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the analytics GETs on 127.0.0.1:80; the test hosts file points the analytics host here.
 */
public final class AnalyticsReceiver {

	private static final List<String> queries = new ArrayList<String>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server == null) {
			// Created once per JVM and reused by later tests; binding fails with an IOException if
			// port 80 is taken or not allowed.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/ga/track/", exchange -> {
				// Adding and notifying under the list's lock wakes any waiting received call.
				synchronized (queries) {
					queries.add(exchange.getRequestURI().getQuery());
					queries.notifyAll();
				}
				exchange.sendResponseHeaders(200, 2);
				OutputStream body = exchange.getResponseBody();
				body.write("ok".getBytes());
				body.close();
			});
			server.start();
		}
		synchronized (queries) {
			// Every start drops leftover events, so a test only matches events sent after its own
			// start.
			queries.clear();
		}
	}

	/**
	 * Waits up to ten seconds for an event whose query contains the text, and takes it.
	 */
	public static boolean received(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		synchronized (queries) {
			while (true) {
				for (String query : queries) {
					if (query.contains(text)) {
						// Returning right after the removal avoids a
						// ConcurrentModificationException, and one event can satisfy only one
						// call.
						queries.remove(query);
						return true;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return false;
				}
				// wait releases the lock so the handler can add. The time left is recomputed after
				// every wake, including wakes for events that don't match.
				queries.wait(left);
			}
		}
	}
}

// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit;

public class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server newServer) {
		server = newServer;
	}
}

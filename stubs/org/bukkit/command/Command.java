// Stand-in for the server's API, written from what ChunkProtection calls; not the real server.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

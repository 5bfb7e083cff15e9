package me.IxsaNor.ChunkProtection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import server.Console;

/** Runs the plug-in as the stand-in console loads it, against the MariaDB that .ci/run starts. */
class ChunkProtectionTest {
	private static final Path CONFIG = Path.of("plugins", "ChunkProtection", "config.yml");
	private Console console;

	@BeforeEach
	void emptyDatabase() throws Exception {
		try (Connection con = database(); Statement st = con.createStatement()) {
			st.executeUpdate("DROP TABLE IF EXISTS CHUNK_MEMBERS, CHUNKS, PLAYERS");
		}
		Files.deleteIfExists(CONFIG);
	}

	@AfterEach
	void stop() {
		console.stop();
	}

	private static Connection database() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/chunkprotection", "chunkprotection", "chunkprotection");
	}

	private static int count(String query) throws SQLException {
		try (Connection con = database(); ResultSet rs = con.createStatement().executeQuery(query)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/** Enables the plug-in again, with these lines in the data folder's config.yml. */
	private void start(String... config) throws Exception {
		if (console != null) {
			console.stop();
		}
		if (config.length > 0) {
			Files.createDirectories(CONFIG.getParent());
			Files.write(CONFIG, Arrays.asList(config));
		}
		console = new Console();
	}

	/** What the console prints for these actions. */
	private String act(String... lines) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			for (String line : lines) {
				console.perform(line);
			}
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void enableCreatesTablesAndConfigAndDisableKeepsThem() throws Exception {
		start();
		assertEquals(3, count("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA='chunkprotection'"
				+ " AND TABLE_NAME IN ('PLAYERS', 'CHUNKS', 'CHUNK_MEMBERS')"));
		String config = Files.readString(CONFIG);
		for (String key : new String[] {"host", "port", "database", "user", "password", "maxChunks", "allowFire", "blockCreeperExplosion", "allowBucketFill"}) {
			assertTrue(config.contains(key + ":"), key);
		}
		act("Alice join ChunkProtection.user", "Alice place FENCE 0 0");
		start();
		assertEquals(1, count("SELECT COUNT(*) FROM CHUNKS"));
		assertTrue(act("Alice join ChunkProtection.user", "Alice /cp show owner").contains("Alice: Owner of this chunk: Alice"));
	}
}

/*
 * Runs the ChunkProtection plug-in end to end through the console stub and checks what it prints,
 * what it leaves in the database and what it writes to config.yml. emptyDatabase drops the three
 * tables and the config before each test, so every test starts from a first enable, and stop
 * disables the last console after it. start and act run inside printed, which captures standard
 * output, so their strings hold chat lines as "Name: message" plus the line the console prints
 * after each event. Most tests first call claimed to get one chunk owned by Alice.
 */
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
	/**
	 * Matches the data folder the console hands the plug-in, plugins plus the name in plugin.yml,
	 * both relative to the working directory.
	 */
	private static final Path CONFIG = Path.of("plugins", "ChunkProtection", "config.yml");
	private Console console;

	/**
	 * With the tables and config gone, the next enable must create them again and no rows or keys
	 * carry over from an earlier test.
	 */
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

	/**
	 * Reads the first column of the first row, so it serves COUNT(*) and single values such as
	 * TOKENS alike; the query must return a row.
	 */
	private static int count(String query) throws SQLException {
		try (Connection con = database(); ResultSet rs = con.createStatement().executeQuery(query)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/** Enables the plug-in again, with these lines in the data folder's config.yml; gives its log. */
	private String start(String... config) throws Exception {
		// Disabling the running plug-in first lets a test enable it again mid-way, with another
		// config, and check that database rows survive.
		if (console != null) {
			console.stop();
		}
		if (config.length > 0) {
			Files.createDirectories(CONFIG.getParent());
			// Files.write truncates, so the file holds only these keys; the stub's getConfig takes
			// every other key from the bundled config.yml.
			Files.write(CONFIG, Arrays.asList(config));
		}
		// The constructor enables the plug-in, so assigning console inside the action puts the
		// enable log in the returned text.
		return printed(() -> console = new Console());
	}

	/** What the console prints for these actions. */
	private String act(String... lines) throws Exception {
		return printed(() -> {
			for (String line : lines) {
				// Errors are not caught here as in Console.main, so an action by a name that has
				// not joined throws in perform and fails the test.
				console.perform(line);
			}
		});
	}

	/**
	 * Like Runnable, but may throw the checked exceptions the Console constructor declares.
	 */
	private interface Action {
		void run() throws Exception;
	}

	private static String printed(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Only standard output is captured, so stack traces the plug-in manager prints to standard
		// error never reach the result.
		System.setOut(new PrintStream(printed, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		// Expected strings use \n, which matches println only where the line separator is \n.
		return printed.toString();
	}

	/** Alice claims the chunk of block 40,-20 and stands in it; Bob, a user, stands at 0,0. */
	private void claimed() throws Exception {
		start();
		// Block 40,-20 is chunk 2,-2 (floorDiv(40,16)=2, floorDiv(-20,16)=-2); Alice moves there
		// first so her later commands and hits refer to it, while Bob stays at the join spot 0,0,
		// chunk 0,0.
		act("Alice join ChunkProtection.user", "Bob join ChunkProtection.user", "Alice at world 40 -20", "Alice place FENCE 40 -20");
	}

	@Test
	void enableCreatesTablesAndConfigAndDisableKeepsThem() throws Exception {
		// tables of the same names in another database on the server do not count
		try (Connection con = database(); Statement st = con.createStatement()) {
			// Decoy tables in a second schema; the count below filters on TABLE_SCHEMA, so it
			// passes only if enable creates its own three.
			st.executeUpdate("CREATE DATABASE IF NOT EXISTS chunkprotection_other");
			for (String table : new String[] {"PLAYERS", "CHUNKS", "CHUNK_MEMBERS"}) {
				st.executeUpdate("CREATE TABLE IF NOT EXISTS chunkprotection_other." + table + " (ID int)");
			}
		}
		assertTrue(start().endsWith("Fully enabled!\n"));
		assertEquals(3, count("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA='chunkprotection'"
				+ " AND TABLE_NAME IN ('PLAYERS', 'CHUNKS', 'CHUNK_MEMBERS')"));
		String config = Files.readString(CONFIG);
		for (String key : new String[] {"host", "port", "database", "user", "password", "maxChunks", "allowFire", "blockCreeperExplosion", "allowBucketFill"}) {
			assertTrue(config.contains(key + ":"), key);
		}
		act("Alice join ChunkProtection.user", "Alice place FENCE 0 0");
		// The claim must survive the restart; the new console has an empty player list, so Alice
		// joins again before using /cp.
		assertTrue(start().endsWith("Fully enabled!\n"));
		assertEquals(1, count("SELECT COUNT(*) FROM CHUNKS"));
		assertTrue(act("Alice join ChunkProtection.user", "Alice /cp show owner").contains("Alice: Owner of this chunk: Alice"));
	}

	@Test
	void joinAddsOnePlayerRowWithNoTokens() throws Exception {
		start();
		// A second join must not add a row, and a join without any permission still gets one.
		act("Alice join", "Alice join");
		assertEquals(1, count("SELECT COUNT(*) FROM PLAYERS WHERE NAME='Alice' AND TOKENS=0"));
		assertEquals(1, count("SELECT COUNT(*) FROM PLAYERS"));
	}

	@Test
	void fenceClaimsItsChunkUpToMaxChunksForUsersOnly() throws Exception {
		start("maxChunks: 1");
		// Carol lacks ChunkProtection.user, so her fence claims nothing; Alice's block -1,47 gives
		// chunk floorDiv(-1,16)=-1, floorDiv(47,16)=2.
		String out = act("Alice join ChunkProtection.user", "Carol join", "Alice place FENCE -1 47", "Carol place FENCE 200 200");
		assertTrue(out.contains("Alice: You have successfully protected this land!"));
		assertEquals(1, count("SELECT COUNT(*) FROM CHUNKS WHERE WORLD='world' AND X_POS=-1 AND Z_POS=2"));
		assertEquals(1, count("SELECT COUNT(*) FROM CHUNKS"));
		assertEquals(1, count("SELECT TOKENS FROM PLAYERS WHERE NAME='Alice'"));
		assertTrue(act("Alice place FENCE 100 100").contains("Alice: You already own the maximum amount of protections!"));
		// maxChunks lowered below what Alice already owns
		start("maxChunks: 0");
		assertTrue(act("Alice join ChunkProtection.user", "Alice place FENCE 100 100").contains("maximum amount"));
		assertEquals(1, count("SELECT COUNT(*) FROM CHUNKS"));
	}

	@Test
	void onlyOwnerAndMembersBuildInAClaim() throws Exception {
		claimed();
		// 47,-17 and 32,-32 lie in chunk 2,-2, but 48,-20 is chunk 3,-2, outside the claim, so
		// that placement goes through.
		assertTrue(act("Bob place STONE 47 -17").contains("Bob: You cannot build here!\nBlockPlaceEvent cancelled"));
		assertTrue(act("Bob break STONE 32 -32").contains("Bob: You cannot build here!\nBlockBreakEvent cancelled"));
		assertEquals("BlockPlaceEvent went through\n", act("Bob place STONE 48 -20"));
		assertEquals("BlockPlaceEvent went through\nBlockBreakEvent went through\n", act("Alice place STONE 41 -19", "Alice break STONE 41 -19"));
		// Alice stands in her chunk holding a stick, so hitting Bob makes him a member.
		act("Alice hold STICK", "Alice hit Bob");
		assertEquals("BlockPlaceEvent went through\nBlockBreakEvent went through\n", act("Bob place STONE 41 -19", "Bob break STONE 41 -19"));
		// a stranger's stick does not remove the protection
		assertTrue(act("Carol join ChunkProtection.user", "Carol hold STICK", "Carol break FENCE 40 -20").contains("Carol: You cannot build here!\nBlockBreakEvent cancelled"));
		assertEquals(1, count("SELECT COUNT(*) FROM CHUNKS"));
	}

	@Test
	void manyActionsStillAnswer() throws Exception {
		claimed();
		for (int i = 0; i < 120; i++) {
			// Each of 120 refused placements in a row must still print its cancellation.
			assertTrue(act("Bob place STONE 41 -19").contains("BlockPlaceEvent cancelled"), "action " + i);
		}
	}

	@Test
	void ownerRemovesProtectionWithMembersByStick() throws Exception {
		claimed();
		act("Alice hold STICK", "Alice hit Bob");
		// Breaking her own fence with the stick lifts the claim; the checks below show it also
		// drops Bob's membership and returns Alice's token.
		assertTrue(act("Alice break FENCE 40 -20").contains("Alice: You have successfully removed the protection from this land!"));
		assertEquals(0, count("SELECT COUNT(*) FROM CHUNKS"));
		assertEquals(0, count("SELECT COUNT(*) FROM CHUNK_MEMBERS"));
		assertEquals(0, count("SELECT TOKENS FROM PLAYERS WHERE NAME='Alice'"));
	}

	@Test
	void ownerAddsMembersWithStickAndRemovesThemWithBone() throws Exception {
		claimed();
		String out = act("Alice hold STICK", "Alice hit Bob");
		assertTrue(out.contains("Alice: You gave Bob permission to build on this protection!"));
		assertTrue(out.contains("Bob: Alice gave you permission to build on this protection!"));
		assertEquals(1, count("SELECT COUNT(*) FROM CHUNK_MEMBERS"));
		out = act("Alice hold BONE", "Alice hit Bob");
		assertTrue(out.contains("Alice: Bob can no longer build on this protection!"));
		assertTrue(out.contains("Bob: You can no longer build on this protection!"));
		assertEquals(0, count("SELECT COUNT(*) FROM CHUNK_MEMBERS"));
		assertTrue(act("Carol join", "Alice hold STICK", "Alice hit Carol").contains("Alice: Carol does not have permission to use this plugin!"));
		// outside her chunk the owner's stick does nothing
		assertEquals("EntityDamageByEntityEvent went through\n", act("Alice at world 100 100", "Alice hit Bob"));
		assertEquals(0, count("SELECT COUNT(*) FROM CHUNK_MEMBERS"));
	}

	@Test
	void fireIsStoppedInAClaimUnlessAllowed() throws Exception {
		claimed();
		assertTrue(act("Bob ignite FLINT_AND_STEEL 40 -20").contains("Bob: You cannot build here!\nBlockIgniteEvent cancelled"));
		assertEquals("BlockIgniteEvent went through\n", act("Bob ignite LAVA 40 -20"));
		assertEquals("BlockBurnEvent cancelled\n", act("burn world 40 -20"));
		start("allowFire: true");
		assertEquals("BlockBurnEvent went through\n", act("burn world 40 -20"));
	}

	@Test
	void explosionIsStoppedInAClaimWhenBlocked() throws Exception {
		claimed();
		assertEquals("EntityExplodeEvent cancelled\n", act("explode world 40 -20"));
		assertEquals("EntityExplodeEvent went through\n", act("explode world 100 100"));
		start("blockCreeperExplosion: false");
		assertEquals("EntityExplodeEvent went through\n", act("explode world 40 -20"));
	}

	@Test
	void strangersBucketsAreStoppedUnlessFillIsAllowed() throws Exception {
		claimed();
		assertTrue(act("Bob empty 40 -20").contains("PlayerBucketEmptyEvent cancelled"));
		assertTrue(act("Bob fill 40 -20").contains("PlayerBucketFillEvent cancelled"));
		start("allowBucketFill: true");
		// The new console has no players, so Bob joins again; perform would throw on his name
		// otherwise.
		act("Bob join ChunkProtection.user");
		assertEquals("PlayerBucketFillEvent went through\n", act("Bob fill 40 -20"));
	}

	@Test
	void cpHelpTextsAndUsage() throws Exception {
		start();
		act("Alice join ChunkProtection.user", "Carol join");
		assertEquals("Alice: " + log.cpHelp + "\n", act("Alice /cp"));
		assertEquals("Alice: " + log.cpHelp + "\n", act("Alice /cp help"));
		assertTrue(act("Alice /cp delete").contains("members list of the chunk you are currently in."));
		String show = act("Alice /cp show");
		assertTrue(show.contains("chunk you are currently in. \nUsage: /cp show members"));
		assertTrue(show.contains("allowed to build in the chunk you"));
		assertTrue(act("Alice /cp show owner now").contains(log.tooManyArgs));
		assertTrue(act("Alice /cp a b c d").contains(log.tooManyArgs));
		assertEquals("Carol: Usage: /cp [help | delete chunk | delete member playerName | show owner | show members]\n", act("Carol /cp"));
	}

	@Test
	void cpShowsOwnerAndMembers() throws Exception {
		claimed();
		assertTrue(act("Alice /cp show owner").contains("Alice: Owner of this chunk: Alice"));
		assertTrue(act("Alice /cp show members").contains(log.showMembersFail));
		assertTrue(act("Alice hold STICK", "Alice hit Bob", "Alice /cp show members").contains("Alice: Bob, "));
		// At 100,100, chunk 6,6, both show owner and show members give the no-owner message.
		assertTrue(act("Alice at world 100 100", "Alice /cp show owner").contains(log.showOwnerFail));
		assertTrue(act("Alice /cp show members").contains(log.showOwnerFail));
	}

	@Test
	void cpDeleteChunkIsForAdminsAndTakesItsMembers() throws Exception {
		claimed();
		act("Alice hold STICK", "Alice hit Bob", "Admin join ChunkProtection.user ChunkProtection.admin", "Admin at world 40 -20");
		assertTrue(act("Alice /cp delete chunk").contains("Alice: You do not have permission to use this command!"));
		assertTrue(act("Admin /cp delete chunk").contains(log.chunkDeleteSuccess));
		assertEquals(0, count("SELECT COUNT(*) FROM CHUNKS"));
		assertEquals(0, count("SELECT COUNT(*) FROM CHUNK_MEMBERS"));
		assertTrue(act("Admin /cp delete chunk").contains(log.chunkDeleteFail));
	}

	@Test
	void cpDeleteMemberRemovesOnlyAMember() throws Exception {
		claimed();
		act("Alice hold STICK", "Alice hit Bob", "Carol join ChunkProtection.user", "Admin join ChunkProtection.user ChunkProtection.admin", "Admin at world 40 -20");
		assertTrue(act("Admin /cp delete member Carol").contains(log.showMembersFail));
		assertEquals(1, count("SELECT COUNT(*) FROM CHUNK_MEMBERS"));
		assertTrue(act("Admin /cp delete member Bob").contains(log.deleteMemberSuccess));
		assertEquals(0, count("SELECT COUNT(*) FROM CHUNK_MEMBERS"));
		// A name with no online player gives the delete-member help followed by a usage line.
		String offline = act("Admin /cp delete member Nobody");
		assertTrue(offline.contains(log.deleteMemberHelp));
		assertTrue(offline.contains("Admin: Usage: /cp ["));
	}
}

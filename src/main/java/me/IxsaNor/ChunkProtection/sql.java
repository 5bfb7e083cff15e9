/*
 * Stores and queries chunk claims for the plug-in in a MySQL database: players with a token count,
 * claimed chunks keyed by world and x/z position, and the players added as members of a chunk. All
 * the methods are static and reach the one shared connection through connect, which opens it from
 * the plug-in config the first time and again after disconnect. sqlCheck runs first: it connects,
 * then calls checkTables and, if that returns false, createTables. Callers pass names and
 * coordinates; getPID and getCID turn them into the PLAYERS and CHUNKS ids that the CHUNKS and
 * CHUNK_MEMBERS rows store, and both return 0 when no row matches.
 */
package me.IxsaNor.ChunkProtection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

//Class containing all the database methods used for the plugin
public class sql
{
    // The plug-in's one connection, which every method shares and disconnect closes.
    private static Connection con;

    //---------------------Connection----------------
    public static Connection connect(ChunkProtection plugin)
    throws SQLException
    {
        // The open shared connection is reused; a new one is opened only on first use or once
        // disconnect has closed it.
        if (con != null && !con.isClosed())
        {
            return con;
        }
        String host = plugin.getConfig().getString("host"); //Retrieve hostname
        String port  = plugin.getConfig().getString("port"); //Retrieve port number
        String db = plugin.getConfig().getString("database"); //Retrieve database
        String url = "jdbc:mysql://" + host + ":" + port + "/" + db; //mysql url

        String user = plugin.getConfig().getString("user"); //Retrieve username
        String pass = plugin.getConfig().getString("password"); //Retrieve password

        // Stored in the static field so that later calls return this same connection.
        con = DriverManager.getConnection(url, user, pass); //Create connection to database
        
        return con;
    }

    //---------------------Disconnect----------------
    public static void disconnect(ChunkProtection plugin)
    throws SQLException
    {
        // Going through connect means a connection that is not yet open is opened and then closed,
        // and the next connect opens a fresh one.
        Connection con = connect(plugin);
        con.close();
    }

    //---------------------Check Tables-------------------
    public static boolean checkTables(ChunkProtection plugin)
    throws SQLException
    {
        boolean exists = false;
        Connection con = connect(plugin);

        DatabaseMetaData dbm = con.getMetaData(); //Get metadata, used to check if tables exist
        // Table names are looked up in upper case, matching the names used in createTables, and
        // only in the configured database, not in others on the same server.
        ResultSet playersTable = dbm.getTables(con.getCatalog(), null, "PLAYERS", null);
        ResultSet chunksTable = dbm.getTables(con.getCatalog(), null, "CHUNKS", null);
        ResultSet chunkMembersTable = dbm.getTables(con.getCatalog(), null, "CHUNK_MEMBERS", null);

        // All three tables must be found for a true result; because && stops early, later result
        // sets may go unread, but all three are closed below.
        if (playersTable.next() && chunksTable.next() && chunkMembersTable.next())
        {
            exists = true;
        }
        playersTable.close();
        chunksTable.close();
        chunkMembersTable.close();

        return exists;
    }

    //---------------------Create Tables------------------
    public static void createTables(ChunkProtection plugin)
    throws SQLException
    {
        Connection con = connect(plugin);
        Statement st = con.createStatement();
        // The tables are created in foreign-key order: PLAYERS first, then CHUNKS, which
        // references it, then CHUNK_MEMBERS, which references both. CREATE TABLE on a table that
        // already exists throws SQLException, which stops the remaining creates.
        st.executeUpdate("CREATE TABLE PLAYERS (" +
            "P_ID int NOT NULL AUTO_INCREMENT," + //Player Id
            "NAME varchar(30) NOT NULL," + //Player Name
            "TOKENS int NOT NULL," + //Amount of tokens for player
            "PRIMARY KEY (P_ID));"); //Create player table

        st.executeUpdate("CREATE TABLE CHUNKS (" +
            "CNK_ID int NOT NULL AUTO_INCREMENT," + //Chunk Id
            "P_ID int NOT NULL," + //Chunk owner id
            "WORLD varchar(15) NOT NULL," + //Chunk world
            "X_POS int NOT NULL," + //Chunk x position
            "Z_POS int NOT NULL," + //Chunk z position
            "PRIMARY KEY (CNK_ID)," +
            "FOREIGN KEY (P_ID) REFERENCES PLAYERS(P_ID));"); //Create chunk table

        st.executeUpdate("CREATE TABLE CHUNK_MEMBERS (" +
            "REC_ID int NOT NULL AUTO_INCREMENT," +
            "CNK_ID int NOT NULL," +
            "P_ID int NOT NULL," +
            "PRIMARY KEY (REC_ID)," +
            "FOREIGN KEY (CNK_ID) REFERENCES CHUNKS(CNK_ID)," +
            "FOREIGN KEY (P_ID) REFERENCES PLAYERS(P_ID));"); //Create chunk member tabel
        st.close();
    }

    //---------------------Check Database-----------------
    public static boolean sqlCheck(ChunkProtection plugin)
    throws SQLException
    {
        // Progress is written to the log at each step, and any failure leaves as an SQLException.
        log.info("Connecting to database...");
        connect(plugin);
        log.info("Connected.");
        log.info("Checking database schema...");

        // checkTables returns false when even one of the three tables is missing.
        if (checkTables(plugin) == false) //If database does not contain tables, create them
        {
            log.info("Missing tables! Attempting to create...");
            createTables(plugin);
            log.info("Tables created.");
        }
        
        log.info("Database schema...OK!");

        // This is the only return, so the result is always true.
        return true;
    }

    //---------------------Player Check-------------------
    public static void addPlayer(ChunkProtection plugin, String player)
    throws SQLException
    {
        // A name that is not yet in PLAYERS is inserted with 0 tokens, and a name that is already
        // there is left unchanged, so repeated calls for one name keep one row.
        Connection con = connect(plugin);
        //If player is not in the PLAYER table, add it
        PreparedStatement select = con.prepareStatement("SELECT NAME FROM PLAYERS WHERE NAME=?;");
        select.setString(1, player);
        ResultSet rs = select.executeQuery(); 
        if (rs.next() == false)
        {
            PreparedStatement insert = con.prepareStatement("INSERT INTO PLAYERS(NAME, TOKENS)VALUES(?, 0);");
            insert.setString(1, player);
            insert.executeUpdate();
            insert.close();
        }
        select.close();
    }

    //---------------------Chunk Adding Checks------------
    public static boolean checkChunk(ChunkProtection plugin, String world, int x, int z)
    throws SQLException
    {
        // The result is true when any CHUNKS row matches the world and x/z position, meaning the
        // chunk is claimed.
        boolean status = false;
        Connection con = connect(plugin);
        PreparedStatement st = con.prepareStatement("SELECT * FROM CHUNKS WHERE (WORLD=? AND " + "X_POS=? AND " + "Z_POS=?);");
        st.setString(1, world);
        st.setInt(2, x);
        st.setInt(3, z);
        ResultSet rs = st.executeQuery();
        if (rs.next() == true)
        {
            status = true;
        }
        st.close();

        return status;
    }

    //---------------------Add Chunk----------------------
    public static void addChunk(ChunkProtection plugin, String player, String world, int x, int z)
    throws SQLException
    {
        Connection con = connect(plugin);

        // getPID gives 0 for a name that addPlayer has not stored. Auto-increment ids start at 1
        // by default, so the foreign key then rejects the insert with SQLException.
        int pid = getPID(plugin, player);

        // No check is made for an existing claim at the same position; checkChunk answers that.
        PreparedStatement st = con.prepareStatement("INSERT INTO CHUNKS(P_ID, WORLD, X_POS, Z_POS)VALUES(?,?,?,?);");
        st.setInt(1, pid);
        st.setString(2, world);
        st.setInt(3, x);
        st.setInt(4, z);
        st.executeUpdate();
        st.close();
        
    }

    //---------------------Delete Chunk-------------------
    public static void deleteChunk(ChunkProtection plugin, String world, int x, int z)
    throws SQLException
    {
        Connection con = connect(plugin);
        // CHUNK_MEMBERS references CHUNKS without a delete rule, so where foreign keys are
        // enforced this chunk's member rows must be removed first, for example with
        // removeAllMembers, or the delete fails.
        PreparedStatement st = con.prepareStatement("DELETE FROM CHUNKS WHERE (WORLD=? AND " + "X_POS=? AND " + "Z_POS=?);");

        st.setString(1, world);
        st.setInt(2, x);
        st.setInt(3, z);
        st.executeUpdate();
        st.close();
    }

    //---------------------Owner Check--------------------
    public static boolean isOwner(ChunkProtection plugin, String player, String world, int x, int z)
    throws SQLException
    {
        boolean owner = false;

        Connection con = connect(plugin);
        PreparedStatement st = con.prepareStatement("SELECT * FROM CHUNKS WHERE (WORLD=? AND " + "X_POS=? AND " + "Z_POS=?);");

        st.setString(1, world);
        st.setInt(2, x);
        st.setInt(3, z);
        ResultSet rs = st.executeQuery();
        // Only the first matching claim is compared.
        if (rs.next())
        {
            int chunkOwner = rs.getInt("P_ID");

            // An unknown player gets pid 0, which matches no stored owner id, so the result is
            // false.
            int pid = getPID(plugin, player);
            if (chunkOwner == pid)
            {
                owner = true;
            }
        }
        st.close();

        return owner;
    }

    //---------------------Utility Methods---------------------------
    //---------------------Get Player ID-------------------------
    public static int getPID(ChunkProtection plugin, String player)
    throws SQLException
    {
        // 0 stands for "no such player" and is passed on by the callers that use it.
        int pid = 0;
        Connection con = connect(plugin);
        PreparedStatement st = con.prepareStatement("SELECT * FROM PLAYERS WHERE NAME=?;");
        st.setString(1, player);
        ResultSet rs = st.executeQuery();
        
        if (rs.next())
        {
            pid = rs.getInt("P_ID");
        }
        st.close();

        return pid;
    }

    //---------------------Get Chunk ID--------------------------
    public static int getCID(ChunkProtection plugin, String world, int x, int z)
    throws SQLException
    {
        // 0 stands for "not claimed"; member queries that use it then match no rows under default
        // auto-increment ids.
        int ChunkID = 0;
        Connection con = connect(plugin);
        PreparedStatement st = con.prepareStatement("SELECT * FROM CHUNKS WHERE (WORLD=? AND X_POS=? AND Z_POS=?);");
        st.setString(1, world);
        st.setInt(2, x);
        st.setInt(3, z);
        ResultSet rs = st.executeQuery();
        if (rs.next())
        {
            ChunkID = rs.getInt("CNK_ID");
        }
        st.close();

        return ChunkID;
    }

    //---------------------Get Player Tokens---------------------
    public static int getTokens(ChunkProtection plugin, String player)
    throws SQLException
    {
        // An unknown player and a player with no tokens both give 0.
        int tokens = 0;
        Connection con = connect(plugin);
        PreparedStatement st = con.prepareStatement("SELECT * FROM PLAYERS WHERE NAME=?;");
        st.setString(1, player);
        ResultSet rs = st.executeQuery();
        if (rs.next())
        {
            tokens = rs.getInt("TOKENS");
        }
        st.close();

        return tokens;
    }

    //---------------------Add Token-----------------------------
    public static void addToken(ChunkProtection plugin, String player)
    throws SQLException
    {
        Connection con = connect(plugin);

        // The count is read, changed in Java and written back, for example 3 becomes 4. For an
        // unknown name the UPDATE matches no row, so nothing is stored.
        int tokens = getTokens(plugin, player) + 1;

        PreparedStatement st = con.prepareStatement("UPDATE PLAYERS SET TOKENS=? WHERE NAME=?;");
        st.setInt(1, tokens);
        st.setString(2, player);
        st.executeUpdate();
        st.close();
    }

    //---------------------Minus Token---------------------------
    public static void minusToken(ChunkProtection plugin, String player)
    throws SQLException
    {
        Connection con = connect(plugin);

        // There is no lower bound here: a player with 0 tokens goes to -1.
        int tokens = getTokens(plugin, player) - 1;

        PreparedStatement st = con.prepareStatement("UPDATE PLAYERS SET TOKENS=? WHERE NAME=?;");
        st.setInt(1, tokens);
        st.setString(2, player);
        st.executeUpdate();
        st.close();
    }

    //---------------------Check If Player At Max Tokens---------
    public static boolean atMaxTokens(ChunkProtection plugin, String player)
    throws SQLException
    {
        boolean atMax = false;

        // The token count is compared with the configured maxChunks value.
        int maxTokens = plugin.getConfig().getInt("maxChunks");
        int tokens = getTokens(plugin, player);

        // A limit check: with maxChunks 5, 5 tokens or more gives true, also when maxChunks was
        // lowered after the player claimed.
        if (tokens >= maxTokens)
        {
            atMax = true;
        }

        return atMax;
    }

    //---------------------Add Member To Chunk---------------------
    public static void addMember(ChunkProtection plugin, String player, String world, int x, int z)
    throws SQLException
    {
        Connection con = connect(plugin);
        Statement st = con.createStatement();

        // Both ids are looked up first. A 0 for an unknown player or an unclaimed chunk makes the
        // foreign keys reject the insert.
        int pid = getPID(plugin, player);
        int cid = getCID(plugin, world, x, z);

        // The ids are ints, so they are concatenated straight into the SQL. Nothing makes the pair
        // unique, so adding the same member twice stores two rows.
        st.executeUpdate("INSERT INTO CHUNK_MEMBERS(CNK_ID, P_ID)VALUES(" + cid + ", " + pid + ");");
        st.close();
    }

    //---------------------Remove Member From Chunk----------------
    public static void removeMember(ChunkProtection plugin, String player, String world, int x, int z)
    throws SQLException
    {
        Connection con = connect(plugin);
        Statement st = con.createStatement();

        int pid = getPID(plugin, player);
        int cid = getCID(plugin, world, x, z);

        // Every row for this chunk and player is deleted, including duplicates.
        st.executeUpdate("DELETE FROM CHUNK_MEMBERS WHERE (CNK_ID=" + cid + " AND " + "P_ID=" + pid + ");");
        st.close();
    }

    //---------------------Remove All Member From Chunk----------------
    public static void removeAllMembers(ChunkProtection plugin, String world, int x, int z)
    throws SQLException
    {
        Connection con = connect(plugin);
        Statement st = con.createStatement();

        int cid = getCID(plugin, world, x, z);

        // Clears the member list of one chunk; deleteChunk needs this done first for a claimed
        // chunk.
        st.executeUpdate("DELETE FROM CHUNK_MEMBERS WHERE CNK_ID=" + cid + ";");
        st.close();
    }

    //---------------------Check If Player Is Member Of Chunk------------
    public static boolean isMember(ChunkProtection plugin, String player, String world, int x, int z)
    throws SQLException
    {
        boolean member = false;

        Connection con = connect(plugin);
        Statement st = con.createStatement();

        int pid = getPID(plugin, player);
        int cid = getCID(plugin, world, x, z);
        
        //Look up the CHUNK_MEMBERS record for this chunk and player
        ResultSet rs = st.executeQuery("SELECT * FROM CHUNK_MEMBERS WHERE (CNK_ID=" + cid + " AND " +  "P_ID=" + pid + ");");
        //If the chunk is claimed and the record exists, return true
        if (checkChunk(plugin, world, x, z) == true)
        {
            if (rs.next())
            {
                member = true;
            }
        }
        st.close();

        return member;
    }

    //---------------------To Name-----------------------------------
    public static String toName(ChunkProtection plugin, int pid)
    throws SQLException
    {
        String player = null;

        Connection con = connect(plugin);
        Statement st = con.createStatement();

        // pid is an int, so it is concatenated into the query. The result is null when no player
        // has this id.
        ResultSet rs = st.executeQuery("SELECT * FROM PLAYERS WHERE P_ID=" + pid + ";");
        if (rs.next())
        {
            player = rs.getString("NAME");
        }
        st.close();

        return player;
    }

    //---------------------Get Owner Of Chunk------------------------
    public static String getOwnerName(ChunkProtection plugin, String world, int x, int z)
    throws SQLException
    {
        int pid = 0;

        // The owner is found in three steps: position to CNK_ID, CNK_ID to the owner's P_ID, then
        // P_ID to a name. For an unclaimed chunk, cid and pid both stay 0 and toName returns null.
        int cid = getCID(plugin, world, x, z);
        Connection con = connect(plugin);
        Statement st = con.createStatement();

        ResultSet rs = st.executeQuery("SELECT * FROM CHUNKS WHERE CNK_ID=" + cid + ";");
        if (rs.next())
        {
            pid = rs.getInt("P_ID");
        }

        String player = toName(plugin, pid);
        st.close();

        return player;
    }

    //---------------------Get Members in Chunk----------------------
    public static String[] getMemberNames(ChunkProtection plugin, String world, int x, int z)
    throws SQLException
    {
        List<String> membersList = new ArrayList<String>();
        
        int cid = getCID(plugin, world, x, z);
        Connection con = connect(plugin);
        Statement st = con.createStatement();

        ResultSet rs = st.executeQuery("SELECT * FROM CHUNK_MEMBERS WHERE CNK_ID=" + cid + ";");
        while (rs.next())
        {
            // Each member row costs one more toName query. A player stored twice appears twice,
            // and a missing name appears as null.
            membersList.add(toName(plugin, rs.getInt("P_ID")));
        }

        // Copies the list into an array of exactly its size, so a chunk with no members gives an
        // empty array, not null.
        String[] members = new String[membersList.size()];
        membersList.toArray(members);
        st.close();

        return members;
    }

    //---------------------Are there Members in Chunk----------------------
    public static boolean areMembers(ChunkProtection plugin, String world, int x, int z)
    throws SQLException
    {
        boolean areMembers = false;

        int cid = getCID(plugin, world, x, z);
        Connection con = connect(plugin);
        Statement st = con.createStatement();

        //checks if resultset is empty or not
        ResultSet rs = st.executeQuery("SELECT * FROM CHUNK_MEMBERS WHERE CNK_ID=" + cid + ";");
        // One row is enough to answer, so only the first is read.
        if (rs.next())
        {
            areMembers = true;
        }
        st.close();

        return areMembers;
    }
}

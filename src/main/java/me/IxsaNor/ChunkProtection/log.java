/*
 * Holds a console logging helper and the plugin's shared strings: the two permission nodes checked
 * throughout the plugin and the chat texts used by /cp. The fields are public, static and not
 * final, so they are read directly everywhere and could be reassigned from any class.
 */
package me.IxsaNor.ChunkProtection;

public class log {
	public static void info (String message){
		// Prints straight to standard output with a fixed prefix instead of going through the
		// plugin's own logger.
		System.out.println("[ChunkProtection] " + message);
	}
	/**
	 * Needed, on top of user, for both /cp delete commands.
	 */
	public static String admin = "ChunkProtection.admin";
	/**
	 * Needed for every protected-chunk action and for any use of /cp.
	 */
	public static String user = "ChunkProtection.user";
	/**
	 * Each embedded "\n" starts a new line within a single chat message.
	 */
	public static String cpHelp = "Usage: /cp delete [args] \n" + "Use /cp delete help for more information, include acceptable args. \n" + 
			"Usage: /cp show [args] \nUse /cp show help for more information, including acceptable args.";
	public static String deleteHelp = "Usage: /cp delete chunk \nThis will delete the protection for the chunk you are currently in. \n" + 
			"Usage: /cp delete member [playerName] \nThis will remove the named player from the members list of the chunk " + 
			"you are currently in.";
	public static String deleteMemberHelp = "Usage: /cp delete member [playerName] \n" + "You must include a player\'s name with this command.";
	public static String chunkDeleteSuccess = "You have successfully deleted this chunk\'s protection!";
	public static String chunkDeleteFail = "This chunk is not protected, cannot delete what doesn\'t exist.";
	public static String showHelp = "Usage: /cp show owner \nThis will display the name of the owner of the chunk you are currently in. \n" +
			"Usage: /cp show members \nThis will display a list of all member names that is allowed to build in the " +
			"chunk you are currently in.";
	public static String showOwnerFail = "This chunk is not protected, cannot show what doesn\'t exist.";
	public static String showMembersFail = "This chunk does not have any members.";
	public static String deleteMemberSuccess = "Member was successfully removed from this protection!";
	public static String tooManyArgs = "Too many arguments! Use /cp help for more information.";
}

/*
 * Serves as the plugin's entry point. On enable it writes the default config, registers itself as
 * the event listener and runs sql.sqlCheck; on disable it disconnects. Each event handler passes
 * the event, together with this plugin instance, to a static method in ChunkListener,
 * GriefListener or PlayerListener, so the instance is the shared handle that config reads and sql
 * calls receive. The /cp command branches first on the number of arguments and then on the
 * subcommand. Every subcommand acts on the chunk the player is standing in.
 */
package me.IxsaNor.ChunkProtection;

import java.sql.SQLException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockIgniteEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ChunkProtection extends JavaPlugin implements Listener {
	/**
	 * An SQL failure here is only logged and printed; shutdown continues.
	 */
	public void onDisable(){
		log.info("Disabled!");
		try {
			sql.disconnect(this);
		} catch (SQLException e) {
			log.info("SQL ERRORS WHILE DISCONNECTING!");
			e.printStackTrace();
		}
	}
	
	public void onEnable(){
		// Copying defaults and then saving writes any default keys missing from config.yml, such
		// as allowFire, to disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		PluginManager pm = getServer().getPluginManager();
		// Listeners are registered before sqlCheck runs, so events reach the sql calls even when
		// the check returns false or throws.
		pm.registerEvents(this, this);
		try {
			// The result of sqlCheck only chooses the log line; the plugin stays enabled either
			// way.
			if (sql.sqlCheck(this)) {
				log.info("Fully enabled!");
			} else {
				log.info("Did NOT enable fully!");
			}
		} catch (SQLException e) {
			log.info("SQL ERRORS!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returning false makes Bukkit show the command's usage text. That happens for console
	 * senders, for other command names, for players without the user permission and after an SQL
	 * error.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if (cmd.getName().equalsIgnoreCase("cp") && sender instanceof Player){
			Player player = (Player) sender;
			// Every /cp form needs the user permission; the delete forms also require admin below.
			if (!player.hasPermission(log.user)) {
				return false;
			}
			
			// The chunk is worked out before the arguments are read, so every subcommand targets
			// the player's current chunk.
			String world = player.getLocation().getWorld().getName();
			int x = player.getLocation().getChunk().getX();
			int z = player.getLocation().getChunk().getZ();
			
			if (args.length == 0) {
				player.sendMessage(ChatColor.GREEN + log.cpHelp);
				return true;
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("delete")) {
					player.sendMessage(ChatColor.GREEN + log.deleteHelp);
					return true;
				} else if (args[0].equalsIgnoreCase("show")) {
					player.sendMessage(ChatColor.GREEN + log.showHelp);
					return true;
				} else if (args[0].equalsIgnoreCase("help")) {
					player.sendMessage(ChatColor.GREEN + log.cpHelp);
					return true;
				} else {
					// An unknown single argument falls back to the general help rather than an
					// error.
					player.sendMessage(ChatColor.GREEN + log.cpHelp);
					return true;
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("delete")) {
					if (args[1].equalsIgnoreCase("chunk")) {
						try {
							// Only the admin permission can delete a claim by command, whoever
							// owns it.
							if (player.hasPermission(log.admin)) {
								if (sql.checkChunk(this, world, x, z)) {
									// Members are removed before the chunk, in the same order the
									// stick break in ChunkListener uses.
									sql.removeAllMembers(this, world, x, z);
									// No token is taken back here, unlike the owner's own stick
									// break.
									sql.deleteChunk(this, world, x, z);
									player.sendMessage(ChatColor.GREEN + log.chunkDeleteSuccess);
									return true;
								} else {
									player.sendMessage(ChatColor.RED + log.chunkDeleteFail);
									return true;
								}
							} else {
								player.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
								return true;
							}
						} catch (SQLException e) {
							e.printStackTrace();
							return false;
						}
					} else if (args[1].equalsIgnoreCase("member")) {
						// With only two arguments the player name is missing, so only the usage is
						// shown.
						player.sendMessage(ChatColor.RED + log.deleteMemberHelp);
						return true;
					} else if (args[1].equalsIgnoreCase("help")) {
						player.sendMessage(ChatColor.GREEN + log.deleteHelp);
						return true;
					} else {
						player.sendMessage(ChatColor.GREEN + log.cpHelp);
						return true;
					}
				} else if (args[0].equalsIgnoreCase("show")) {
					// Showing the owner needs only the user permission, not admin.
					if (args[1].equalsIgnoreCase("owner")) {
						try {
							if (sql.checkChunk(this, world, x, z)) {
								String owner = sql.getOwnerName(this, world, x, z);
								player.sendMessage(ChatColor.GREEN + "Owner of this chunk: " + owner);
								return true;
							} else {
								player.sendMessage(ChatColor.RED + log.showOwnerFail);
								return true;
							}
						} catch (SQLException e) {
							e.printStackTrace();
							return false;
						}
					} else if (args[1].equalsIgnoreCase("members")) {
						try {
							if (sql.checkChunk(this, world, x, z)) {
								// areMembers is checked first, so getMemberNames is only called
								// when there is at least one name to list.
								if (sql.areMembers(this, world, x, z)) {
									String[] members = sql.getMemberNames(this, world, x, z);
									player.sendMessage(ChatColor.GREEN + "Members of this Chunk:\n");
									for (String member : members) {
										// Each name goes out as its own chat message with a
										// trailing comma.
										player.sendMessage(ChatColor.GREEN + member + ", ");
									}
									return true;
								} else {
									player.sendMessage(ChatColor.RED + log.showMembersFail);
									return true;
								}
							} else {
								// An unprotected chunk reuses the owner-side "not protected" text.
								player.sendMessage(ChatColor.RED + log.showOwnerFail);
								return true;
							}
						} catch (SQLException e) {
							e.printStackTrace();
							return false;
						}
					} else if (args[1].equalsIgnoreCase("help")) {
						player.sendMessage(ChatColor.GREEN + log.showHelp);
						return true;
					} else {
						player.sendMessage(ChatColor.GREEN + log.cpHelp);
						return true;
					}
				} else if (args[0].equalsIgnoreCase("help")) {
					player.sendMessage(ChatColor.GREEN + log.cpHelp);
					return true;
				} else {
					player.sendMessage(ChatColor.GREEN + log.cpHelp);
					return true;
				}
			} else if (args.length == 3) {
				if (args[0].equalsIgnoreCase("delete") && args[1].equalsIgnoreCase("member")) {
					// Only an online player can be named, by the whole name; a player who is
					// offline gets null and the usage message.
					Player target = Bukkit.getServer().getPlayerExact(args[2]);
					if (target != null) {
						String targetName = target.getName();
						try {
							// Removing a member by command is admin-only; a chunk owner without
							// admin uses the bone hit in PlayerListener instead.
							if (player.hasPermission(log.admin)) {
								if (sql.checkChunk(this, world, x, z)) {
									// Success is reported only when the named player is a member.
									if (sql.isMember(this, targetName, world, x, z)) {
										sql.removeMember(this, targetName, world, x, z);
										player.sendMessage(ChatColor.GREEN + log.deleteMemberSuccess);
										return true;
									} else {
										player.sendMessage(ChatColor.RED + log.showMembersFail);
										return true;
									}
								} else {
									player.sendMessage(ChatColor.RED + log.chunkDeleteFail);
									return true;
								}
							} else {
								player.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
								return true;
							}
						} catch (SQLException e) {
							e.printStackTrace();
							return false;
						}
					} else {
						player.sendMessage(ChatColor.RED + log.deleteMemberHelp);
					}
				} else {
					// Any other three-argument form is answered as too many arguments.
					player.sendMessage(ChatColor.GREEN + log.tooManyArgs);
					return true;
				}
			} else if (args.length > 3) {
				player.sendMessage(ChatColor.GREEN + log.tooManyArgs);
				return true;
			}
		}
		return false;
	}
	
	//onPlayerJoin
	@EventHandler
	public void PlayerJoin(PlayerJoinEvent event) throws SQLException {
		// The handlers hold no logic of their own and only pass this plugin along to the static
		// listener.
		PlayerListener.onPlayerJoin(this, event);
	}
	
	
	//onBlockPlace
	@EventHandler
	public void BlockPlace(BlockPlaceEvent event) throws SQLException {
		ChunkListener.onBlockPlace(this, event);
	}
	
	//onBlockBreak
	@EventHandler
	public void BlockBreak(BlockBreakEvent event) throws SQLException {
		ChunkListener.onBlockBreak(this, event);
	}
	
	//onPlayerHit
	@EventHandler
	public void PlayerHit(EntityDamageByEntityEvent event) throws SQLException {
		PlayerListener.onPlayerHit(this, event);
	}
	
	//onBlockIgnite
	@EventHandler
	public void BlockIgnite(BlockIgniteEvent event) throws SQLException {
		GriefListener.onBlockIgnite(this, event);
	}
	
	//onBlockBurn
	@EventHandler
	public void BlockBurn(BlockBurnEvent event) throws SQLException {
		GriefListener.onBlockBurn(this, event);
	}
	
	//onCreeperExplosion
	@EventHandler
	public void CreeperExplosion(EntityExplodeEvent event) throws SQLException {
		// EntityExplodeEvent fires for any entity explosion, and neither this handler nor
		// GriefListener narrows it to creepers.
		GriefListener.onCreeperExplosion(this, event);
	}
	
	//onBucketEmpty
	@EventHandler
	public void BucketEmpty(PlayerBucketEmptyEvent event) throws SQLException {
		GriefListener.onBucketEmpty(this, event);
	}
	
	//onBucketFill
	@EventHandler
	public void BucketFill(PlayerBucketFillEvent event) throws SQLException {
		GriefListener.onBucketFill(this, event);
	}
	
}

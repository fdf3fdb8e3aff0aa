/*
 * Turns &-prefixed colour codes into codes chat displays as colours.
 */
package org.norveria.ibroadcaster.utilities;

import org.bukkit.ChatColor;

public class ChatUtils {

	public static String setFormat(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}

}

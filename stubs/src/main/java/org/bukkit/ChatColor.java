/* Stand-in for the Bukkit API: the chat colours and formats that SimpleChat uses. */
package org.bukkit;

public enum ChatColor {
	BLUE('9'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GRAY('7'), GREEN('a'),
	AQUA('b'), RED('c'), LIGHT_PURPLE('d'), WHITE('f'), UNDERLINE('n'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	/** The section sign followed by the format code, as the game client reads it. */
	public String toString() {
		return "\u00a7" + this.code;
	}
}

// Stands in for the Bukkit API's place in a world; the stand-in server has no world.
package org.bukkit;

public class Location {

}

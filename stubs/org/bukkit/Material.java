// Stand-in for the Paper 1.20.4 API.
package org.bukkit;

import java.util.Locale;

public enum Material{
    /**
     * Other real materials match null here.
     */
    AIR,DIRT,OAK_LOG,TORCH,BREAD,IRON_INGOT,DIAMOND;
    public boolean isAir(){return this==AIR;}
    /** Case-insensitive, with or without the "minecraft:" prefix; null when unknown. */
    public static Material matchMaterial(String n){String k=n.toUpperCase(Locale.ROOT);if(k.startsWith("MINECRAFT:"))k=k.substring(10);try{return valueOf(k);}catch(IllegalArgumentException e){return null;}}
}

// Stand-in for Paper's API: the sounds that the plug-in's config names.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT
}

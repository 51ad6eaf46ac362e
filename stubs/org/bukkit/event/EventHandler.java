// Stand-in for the Paper 1.20.4 API.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Paper's annotation also has ignoreCancelled, which this stub lacks.
 */
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD)
public @interface EventHandler{EventPriority priority() default EventPriority.NORMAL;}

/*
 * Holds no state; a new one is passed to each convert call.
 */
package org.geysermc.pack.converter.pipeline;

public class ConversionContext {
}
